/*
 * Inflates a layout holding one text view and exposes only a setter for that view's text.
 */
package com.calmevel.android.project.view.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevel.android.project.R;

public class DropboxSelectedItem extends RelativeLayout {
    TextView textView ;
    public DropboxSelectedItem(Context context) {
        super(context);
        initView();
    }

    public DropboxSelectedItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DropboxSelectedItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        RelativeLayout view = (RelativeLayout) RelativeLayout.inflate(this.getContext(), R.layout.dropbox_selected_item, this);
        textView = view.findViewById(R.id.tv_selected_text);
    }

    /**
     * Usable right after construction, since every constructor inflates the layout and binds
     * textView.
     */
    public void setText(String text){
        textView.setText(text);
    }
}
