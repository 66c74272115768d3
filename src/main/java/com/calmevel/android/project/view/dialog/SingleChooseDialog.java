/*
 * Shows a dialog holding a vertical list of text choices, with at most one item marked selected,
 * plus an optional title and optional OK and cancel buttons from a fixed layout. setContent fills
 * the shared items list and builds a new adapter over it. The row binder, the click handler,
 * getSelected and show(int) all read or change the selected flags in that list. setItemHeight and
 * setVisibleNum must be called before setContent, because setContent reads them when it sizes the
 * list. A row tap updates the flags, notifies the ItemClickListener and then redraws the rows.
 */
package com.calmevel.android.project.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.project.R;
import com.calmevel.android.project.view.recyclerview.CommonRecycleViewAdapter;
import com.calmevel.android.project.view.recyclerview.OnItemClickListener;
import com.calmevel.android.project.view.recyclerview.ViewHolderHelper;

import java.util.ArrayList;
import java.util.List;

public class SingleChooseDialog extends UniDialog {
    private static int layoutRes = R.layout.component_dialog_singlechoose;

    private RecyclerView recyclerView;
    private CommonRecycleViewAdapter<ChoiceItem> adapter;
    private ItemClickListener itemClickListener;
    /**
     * Row height in pixels; 0 means unknown, and setContent then derives it from the list's layout
     * height.
     */
    private int itemHeight = 0;
    private final List<ChoiceItem> items = new ArrayList<>();
    /**
     * When false, no row is ever marked, either at bind time or when clicked.
     */
    private boolean showChooseFlag = true;
    /**
     * Number of rows the list height is sized to show at once.
     */
    private int visibleNum = 3;

    public SingleChooseDialog(@NonNull Context context) {
        super(context, layoutRes);
    }

    public SingleChooseDialog(@NonNull Context context, Boolean cancelable) {
        super(context, layoutRes, cancelable);
    }

    /**
     * Returns the index of the first selected item, or 0 when none is selected or the list is
     * empty, so "nothing selected" reads the same as the first item.
     */
    public int getSelected() {
        for (int i = 0; i < items.size(); i++) {
            ChoiceItem choiceItem = items.get(i);
            if (choiceItem.selected) {
                return i;
            }
        }
        return 0;
    }

    public SingleChooseDialog hideChooseFlag() {
        showChooseFlag = false;
        return this;
    }

    /**
     * The view is looked up in the dialog's content, and nothing happens if the layout lacks it;
     * setting a listener also makes the button visible.
     */
    public SingleChooseDialog setCancelBtnListener(View.OnClickListener listener) {
        TextView cancelBtn = findViewById(R.id.dialog_tv_comfirm_cancel);
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(listener);
            cancelBtn.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public SingleChooseDialog setCancelBtnText(String text) {
        TextView cancelBtn = findViewById(R.id.dialog_tv_comfirm_cancel);
        if (cancelBtn != null) {
            cancelBtn.setText(text);
            cancelBtn.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public SingleChooseDialog setContent(String[] content) {
        return setContent(content, -1);
    }

    /**
     * Rebuilds the items and the adapter on every call. If selectedIndex is out of range (for example -1),
     * no item starts selected.
     */
    public SingleChooseDialog setContent(String[] content, int selectedIndex) {

        items.clear();
        for (String text : content) {
            ChoiceItem item = new ChoiceItem();
            item.text = text;
            item.selected = false;
            items.add(item);
        }
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            items.get(selectedIndex).selected = true;
        }
        // Sizing works both ways: with setItemHeight(80) and 3 visible rows the list becomes 240
        // px tall; with no item height and a layout height of 300 px, itemHeight becomes 100.
        recyclerView = findViewById(R.id.dialog_rv_content);
        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
        if (itemHeight > 0) {
            lp.height = itemHeight * visibleNum;
        } else {
            // A WRAP_CONTENT or MATCH_PARENT height is negative, so 3 visible rows give (int)
            // -0.67 = 0, and rows then keep their own layout height.
            itemHeight = (int) (lp.height * 1.0 / visibleNum);
        }

        recyclerView.setLayoutParams(lp);
        (adapter = new CommonRecycleViewAdapter<ChoiceItem>(getContext(), R.layout.component_dialog_rv_item_singlechoose) {
            @Override
            public void convert(ViewHolderHelper helper, ChoiceItem singleChoiceItem) {
                final View convertView = helper.getConvertView();
                LinearLayout itemRoot = convertView.findViewById(R.id.dialog_item_root);
                LinearLayout itemNoState = convertView.findViewById(R.id.dialog_item);
                // The inner row consumes the tap and, 300 ms later, replays it as a click on the
                // whole item view, so any listener on that view runs after the delay.
                itemNoState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        convertView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                convertView.performClick();
                            }
                        }, 300);
                    }
                });
                // Every bound row is forced to the shared height, so the list fits exactly
                // visibleNum rows.
                if (itemHeight > 0) {
                    ViewGroup.LayoutParams lp = itemRoot.getLayoutParams();
                    lp.height = itemHeight;
                    itemRoot.setLayoutParams(lp);
                }

                ImageView iv_state = convertView.findViewById(R.id.dialog_item_iv_state);
                TextView item = convertView.findViewById(R.id.dialog_item_tv_content);
                item.setText(singleChoiceItem.text);

                // Resource 0 leaves the indicator with no image, so unselected rows show nothing.
                if (singleChoiceItem.selected && showChooseFlag) {
                    iv_state.setImageResource(R.drawable.component_ic_dialog_singlechoose);
                } else {
                    iv_state.setImageResource(0);
                }
            }
        }).addAll(items);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, final int position) {
                // Only the clicked position becomes selected; with the flag hidden every item is
                // cleared, and getSelected then returns 0.
                for (int i = 0; i < items.size(); i++) {
                    if (i == position && showChooseFlag) {
                        items.get(i).selected = true;
                    } else {
                        items.get(i).selected = false;
                    }
                }
                // The listener runs before the redraw, so it sees the updated flags but the old
                // drawing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return this;
    }

    public SingleChooseDialog setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public SingleChooseDialog setItemHeight(int height) {
        this.itemHeight = height;
        return this;
    }

    public SingleChooseDialog setOkBtnListener(View.OnClickListener listener) {
        TextView okBtn = findViewById(R.id.dialog_tv_confirm_ok);
        if (okBtn != null) {
            okBtn.setOnClickListener(listener);
            okBtn.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public SingleChooseDialog setOkBtnText(String text) {
        TextView okBtn = findViewById(R.id.dialog_tv_confirm_ok);
        if (okBtn != null) {
            okBtn.setText(text);
            okBtn.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public SingleChooseDialog setTitle(String title) {
        TextView title_tv = findViewById(R.id.dialog_tv_comfirm_title);
        if (title_tv != null) {
            title_tv.setText(title);
            title_tv.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public SingleChooseDialog setVisibleNum(int num) {
        this.visibleNum = num;
        return this;
    }

    /**
     * Marks only the given index as selected (none if it is out of range or the flag is hidden)
     * and then shows the dialog. With no prior setContent the list is empty and nothing is marked.
     */
    public void show(int choice) {
        for (int i = 0; i < items.size(); i++) {
            if (i == choice && showChooseFlag) {
                items.get(i).selected = true;
            } else {
                items.get(i).selected = false;
            }
        }
        this.show();
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Inner class holding one row's text and whether that row is selected.
     */
    class ChoiceItem {
        String text;
        boolean selected = false;
    }

}
