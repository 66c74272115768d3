/*
 * Holds one selectable list entry: its item text, an optional description and a checked flag,
 * which stay null or false until the setters fill them.
 */
package cc.garsalio.dialog.smartisan.bean;

public class Choice {
    private CharSequence item;
    private CharSequence description;
    private boolean checked;

    public CharSequence getDescription() {
        return description;
    }

    public CharSequence getItem() {
        return item;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDescription(CharSequence description) {
        this.description = description;
    }

    public void setItem(CharSequence item) {
        this.item = item;
    }
}
