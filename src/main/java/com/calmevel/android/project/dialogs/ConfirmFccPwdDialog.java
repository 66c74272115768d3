package com.calmevel.android.project.dialogs;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.utils.ParamsUtil;
import com.raltatix.services.android.lib.drone.property.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Password check before the flight controller's registration lock (REG_ENABLE) is changed: the
 * signed-in account's password must be entered. Cancelling, or a wrong password, turns the toggle
 * back.
 */
public class ConfirmFccPwdDialog {

    private ConfirmFccPwdDialog() {
    }

    /**
     * enable: the REG_ENABLE value to write (true = 1) once the password matches.
     */
    public static void show(Context context, boolean enable, ToggleButton toggle) {
        if (context == null) return;
        EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setHint(R.string.input_account_psw);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.confirm_psw)
                .setView(input)
                .setPositiveButton(R.string.confirm, (d, which) -> {
                    if (passwordMatches(input.getText().toString())) {
                        writeRegEnable(enable);
                    } else {
                        BaseApp.toastShort(R.string.account_error);
                        if (toggle != null) toggle.setChecked(!enable);
                    }
                })
                .setNegativeButton(R.string.cancel, (d, which) -> d.cancel())
                .create();
        dialog.setOnCancelListener(d -> {
            if (toggle != null) toggle.setChecked(!enable);
        });
        dialog.show();
    }

    /**
     * True when password equals the saved account password (never for an empty one).
     */
    static boolean passwordMatches(String password) {
        AppPrefs prefs = AppPrefs.getInstance();
        String saved = prefs == null ? "" : prefs.getPassword();
        return password != null && !password.isEmpty() && password.equals(saved);
    }

    private static void writeRegEnable(boolean enable) {
        Parameter regEnable = new Parameter("REG_ENABLE");
        regEnable.setValue(enable ? 1 : 0);
        List<Parameter> list = new ArrayList<>();
        list.add(regEnable);
        ParamsUtil.INSTANCE.writeP(list, BaseApp.getInstance().getDrone());
    }
}
