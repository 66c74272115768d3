/*
 * A floating warning popup held as a single static instance. init replaces it with a new window
 * for an Activity context, and createview builds its views and PopupWindow. setMessage then
 * updates the text and the warning count, and one of the show methods places it beside an anchor
 * view. Two static maps gate display: while any lockMap value is true and releaseLockMap is empty,
 * init and setMessage dismiss the window and refuse to show. flipCard collapses or expands the
 * text with a fade and a logo rotation, and a tap on the window or five seconds with an unchanged
 * message triggers it.
 */
package com.calmevel.android.project.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmevel.android.project.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Description: 悬浮窗
 */
public class AgricWarnWindow extends View {

    /**
     * Set only by init. Any object's dismiss sets it back to null.
     */
    private static AgricWarnWindow instance;
    PopupWindow popupWindow;
    TextView contentView;
    TextView warnNumView;
    ImageView logoView;
    View rootView;
    boolean showEnabled  = true;
    /**
     * Time in milliseconds of the last message change or expand, used for the five-second
     * collapse.
     */
    long lastShowTime = 0;
    /**
     * Changed at the start of flipCard rather than when its animation ends, so rapid taps
     * alternate between collapse and expand.
     */
    boolean expanded = true;
    Context context;
    /**
     * 锁定主悬浮窗显示控制
     */
    static Map<String, Boolean> lockMap = new HashMap<>();
    /**
     * 锁定状态下悬浮窗是否释放
     */
    static Map<String, Boolean> releaseLockMap = new HashMap<>();

    public AgricWarnWindow(Context context) {
        super(context);
        this.context = context;
    }

    public static AgricWarnWindow getInstance() {
        return instance;
    }

    /**
     * If the system dimension is not found, the id is 0 and getDimensionPixelSize throws
     * Resources.NotFoundException.
     */
    private int getStatusBarHeight(){
        Resources resources = context.getResources();
        int resourceId =   resources .getIdentifier("status_bar_height", "dimen", "android");
        int height =resources.getDimensionPixelSize(resourceId);
        Log.v("dbw","Status height:"+height);

        return height;
    }

    /**
     * Collapsing fades the text from 1 to 0 and hides it at the end. Expanding shows it and fades
     * it in. Both paths rotate the logo from 0 to 180 degrees, starting from 0 each time. A
     * duration of 0 jumps straight to the end state.
     */
    private void flipCard(int flipMillisecond) {
        if (expanded) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(contentView,"alpha",1,0);
            animator.setDuration(flipMillisecond).setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // An expand that came during the fade keeps the text shown at full alpha.
                    if (contentView != null) {
                        // expanded is checked again at the end because an expand may have started
                        // during the fade, and then the text must stay shown.
                        if (expanded) {
                            contentView.setAlpha(1f);
                        } else {
                            contentView.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();

            ObjectAnimator logoFlipAnimator = ObjectAnimator.ofFloat(logoView, "rotationY", 0, 180);
            logoFlipAnimator.setDuration(flipMillisecond);
            logoFlipAnimator.start();

            expanded = false;
        } else {
            if(contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(contentView,"alpha",0,1);
            animator.setDuration(flipMillisecond);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();

            ObjectAnimator logoFlipAnimator = ObjectAnimator.ofFloat(logoView, "rotationY", 0, 180);
            logoFlipAnimator.setDuration(flipMillisecond).setInterpolator(new DecelerateInterpolator());
            logoFlipAnimator.start();

            expanded = true;

            lastShowTime = System.currentTimeMillis();
        }
    }

    /**
     * anyLock is the OR of all lockMap values; for example, {a:true, b:false} gives true, and with
     * no release key the window is dismissed and null is returned. A context that is not an
     * Activity leaves instance unchanged, possibly null, and returns it.
     */
    public static AgricWarnWindow init(Context context) {
        boolean anyLock = false;
        Iterator<Map.Entry<String, Boolean>> iterator = lockMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Boolean> entry = iterator.next();
            anyLock = anyLock || entry.getValue();
        }
        if(anyLock && releaseLockMap.size() == 0) {
            if(AgricWarnWindow.getInstance() != null) {
                AgricWarnWindow.getInstance().dismiss();
            }
            return null;
        }
        if (context instanceof Activity) {
            if (instance != null) {
                instance.dismiss();
            }
            instance = new AgricWarnWindow(context);
            instance.createview();
        }
        return instance;
    }

    /**
     * Dismisses any shown window at once instead of waiting for the next init or setMessage.
     */
    public static void lock(String from) {
        lockMap.put(from, true);
        if(getInstance() != null) {
            getInstance().dismiss();
        }
    }


    /**
     * Only records the release; nothing is shown until init or setMessage runs again.
     */
    public static void releaseLock(String from) {
        releaseLockMap.put(from, true);

    }

    public static void unLock(String from) {
        lockMap.put(from, false);
    }

    /**
     * Removing the key is the only way to undo a release, since presence, not value, is checked.
     */
    public static void unReleaseLock(String from) {
        releaseLockMap.remove(from);
    }


    /**
     * The layout is inflated with no parent, and a tap anywhere on it toggles the card over 300
     * ms. Returns the static instance, which is this object when called from init.
     */
    public AgricWarnWindow createview() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_warnwindow, null);
        contentView = rootView.findViewById(R.id.weight_tv_floatview_content);
        warnNumView = rootView.findViewById(R.id.weight_tv_warnnum);
        logoView = rootView.findViewById(R.id.weight_iv_floatview_logo);
        rootView.setBackgroundColor(Color.TRANSPARENT);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipCard(300);
            }
        });
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(rootView);
        // The root was just given a transparent color, so the popup gets that transparent drawable
        // as its background.
        popupWindow.setBackgroundDrawable(rootView.getBackground());
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        return instance;
    }

    /**
     * Clears the popup, root, text view and the static instance. After this, setMessage and the
     * show methods do nothing on this object.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (rootView != null)
            rootView.setVisibility(GONE);
        popupWindow = null;
        rootView = null;
        contentView = null;
        instance = null;
    }

    /**
     * Rounds to the nearest pixel; for example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    protected int dp2px(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 如果消息发生改变则立刻展开，如果没有改变则5秒收起来
     */
    public void setMessage(String text, int warnNum) {
        // Same lock test as init, applied on every message update.
        boolean anyLock = false;
        Iterator<Map.Entry<String, Boolean>> iterator = lockMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Boolean> entry = iterator.next();
            anyLock = anyLock || entry.getValue();
        }

        if(anyLock && releaseLockMap.size() == 0) {
            if(AgricWarnWindow.getInstance() != null) {
                AgricWarnWindow.getInstance().dismiss();
            }
            return;
        }
        if (rootView != null && contentView != null && text != null && text.length() > 0) {
            // On a new text the count is the number of pieces split on the full-width semicolon;
            // for example, "a；b；c" gives 3. expanded is cleared so that flipCard(0) expands
            // instantly.
            if (!text.equals(contentView.getText())) {
                lastShowTime = System.currentTimeMillis();
                warnNumView.setText("" + text.split("；").length);
                contentView.setText(text);
                expanded = false;
                flipCard(0);
            } else {
                //如果超过5秒没有动静，则收起来
                if (System.currentTimeMillis() - lastShowTime >= 5000) {
                    if (expanded) {
                        lastShowTime = System.currentTimeMillis();
                        flipCard(300);
                    }
                }
            }
            if (showEnabled) {
                rootView.setVisibility(VISIBLE);
            }
        } else if (rootView != null && text == null) {
            dismiss();
        }
    }

    /**
     * Shows 10 dp right of the anchor's left edge and 58 dp below its bottom edge. Any failure
     * dismisses the window.
     */
    public void showAsDropDown(View anchor) {
        if (anchor != null && popupWindow != null) {
            try {
                popupWindow.showAsDropDown(anchor, dp2px(10), dp2px(48 + 10));
            } catch (Exception ex) {
                dismiss();
            }
        }
    }

    public void showAsLeft(View anchor) {
        if (anchor != null && popupWindow != null) {
            try {
                // The x offset puts the popup at the anchor's right edge. The y offset centres it
                // vertically on the anchor; for example, with an anchor 100 high and a popup 60
                // high, the offset is -80, so the popup spans -80 to -20 around the anchor centre
                // at -50.
                popupWindow.showAsDropDown(anchor, anchor.getWidth(),  -anchor.getHeight() / 2 - popupHeight() / 2);
            } catch (Exception ex) {
                dismiss();
            }
        }
    }

    public void showAsLeftTop(View anchor) {
        if (anchor != null && popupWindow != null) {
            try {
                // Places the popup's bottom at the anchor's top; with an anchor 100 high and a
                // popup 60 high, the offset is -160.
                popupWindow.showAsDropDown(anchor, anchor.getWidth(),  -anchor.getHeight() - popupHeight());
            } catch (Exception ex) {
                dismiss();
            }
        }
    }

    /**
     * Repositions to the same place as showAsLeftTop, without the exception guard.
     */
    public void update(View anchor) {
        if (popupWindow != null && anchor != null) {
            popupWindow.update(anchor, anchor.getWidth(),  -anchor.getHeight() - popupHeight());
        }
    }

    /**
     * Measures the root with no size limit, so rootView must not be null, that is, the window must
     * not have been dismissed.
     */
    private int popupHeight() {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rootView.measure(spec, spec);
        return rootView.getMeasuredHeight();
    }
}
