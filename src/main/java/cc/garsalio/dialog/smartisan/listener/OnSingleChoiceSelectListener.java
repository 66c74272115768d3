package cc.garsalio.dialog.smartisan.listener;

/**
 * 回应点击单选列表项选项的监听器
 */

public interface OnSingleChoiceSelectListener {
    /**
     * @param which 被点击的第几个Item，从0开始
     */
    void onSelect(int which);
}
