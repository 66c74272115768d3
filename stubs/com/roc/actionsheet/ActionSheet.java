// Stand-in for the ActionSheet menu (com.roc.actionsheet): a list dialog of the added items with a
// cancel button, built with android.app.AlertDialog. No registry serves this library.
package com.roc.actionsheet;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ActionSheet {

    public interface MenuItemClickListener {
        void onItemClick(int itemPosition);
    }

    private final Context context;
    private final List<String> items = new ArrayList<>();
    private CharSequence cancelTitle;
    private MenuItemClickListener listener;
    private boolean cancelableOutside;

    public ActionSheet(Context context) {
        this.context = context;
    }

    public void setCancelButtonTitle(int resId) {
        cancelTitle = context.getString(resId);
    }

    public void addItems(String... titles) {
        for (String t : titles) items.add(t);
    }

    public void setItemClickListener(MenuItemClickListener listener) {
        this.listener = listener;
    }

    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        cancelableOutside = cancelable;
    }

    public void showMenu() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(items.toArray(new String[0]), (d, which) -> {
                    if (listener != null) listener.onItemClick(which);
                })
                .setNegativeButton(cancelTitle, null)
                .create();
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        dialog.show();
    }
}
