/*
 * Relays check-state changes of a compound button to TaskMod.setRadarVisible. It passes along the
 * two layouts, seek bar, text view and toggle button captured at construction, followed by the
 * button that changed and its new checked state. It keeps no state beyond these final references,
 * so one instance always drives the same set of views.
 */
package com.calmevel.android.project.agriculture.task.mods;

import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

public final class TaskModCheckedListener implements CompoundButton.OnCheckedChangeListener {
  public final TaskMod taskMod;

  public final RelativeLayout layoutOne;

  public final RelativeLayout layoutTwo;

  public final SeekBar seekBar;

  public final TextView textView;

  public final ToggleButton toggleButton;

  public TaskModCheckedListener(TaskMod taskMod, RelativeLayout layoutOne,
      RelativeLayout layoutTwo, SeekBar seekBar, TextView textView,
      ToggleButton toggleButton) {
    this.taskMod = taskMod;
    this.layoutOne = layoutOne;
    this.layoutTwo = layoutTwo;
    this.seekBar = seekBar;
    this.textView = textView;
    this.toggleButton = toggleButton;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
    taskMod.setRadarVisible(layoutOne, layoutTwo, seekBar, textView, toggleButton, button, isChecked);
  }
}
