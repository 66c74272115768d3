package com.calmevel.android.project.agriculture.paramater.ui.tabs.advance;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.BaseFragment;
import com.calmevel.android.project.utils.ParamsUtil;
import com.calmevel.android.project.utils.StringUtil;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of flight-controller parameters edited as numbers: one row per parameter (its name and
 * value). readFromFc asks the drone for them; when the read ("0x10") or write ("0x09") is
 * acknowledged the host calls getParameters, which shows the values from the parameter cache.
 * Saving writes every row; a blank or non-numeric row stops the write.
 */
public abstract class AdvanceParamFragment extends BaseFragment implements View.OnClickListener {

    /** The parameters of this page, in display order. */
    protected final List<Parameter> parameters = new ArrayList<>();
    private final Map<String, EditText> fields = new LinkedHashMap<>();
    private LinearLayout rows;

    /** Fills list with the parameters of this page; firmware may decide which. */
    protected abstract void fillParameters(List<Parameter> list, String firmware);

    /** Firmware type string of the connected (or selected) flight controller, "" when unknown. */
    protected String firmware() {
        String fw = null;
        if (Global.isMulti) {
            fw = APiData.getInstance().getFirmType();
        } else if (drone != null && drone.isConnected()) {
            DroneStatus status = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            fw = status == null ? null : status.getFirmwareVersion();
        }
        return fw == null ? "" : fw;
    }

    /** Plain text of a parameter value: integers without decimals, others without trailing zeros. */
    static String format(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }

    private void refreshList() {
        List<Parameter> list = new ArrayList<>();
        fillParameters(list, firmware());
        if (!list.equals(parameters)) {
            parameters.clear();
            parameters.addAll(list);
            buildRows();
        }
    }

    private void buildRows() {
        if (rows == null) {
            return;
        }
        rows.removeAllViews();
        fields.clear();
        for (Parameter p : parameters) {
            LinearLayout row = new LinearLayout(requireContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView name = new TextView(requireContext());
            name.setText(p.getName());
            EditText value = new EditText(requireContext());
            value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                    | InputType.TYPE_NUMBER_FLAG_SIGNED);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(value, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            rows.addView(row);
            fields.put(p.getName(), value);
        }
    }

    /** Asks the flight controller for this page's parameters. */
    public void readFromFc() {
        refreshList();
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.linearReadWrite).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tvReadParams).setVisibility(View.GONE);
        }
        ParamsUtil.INSTANCE.readP(new ArrayList<>(parameters), drone);
    }

    /** Shows the cached values of this page's parameters; rows without a value stay as they are. */
    public void getParameters() {
        if (drone == null || fields.isEmpty()) {
            return;
        }
        Parameters cache = ParamsUtil.INSTANCE.getParameters(drone);
        if (cache == null) {
            return;
        }
        for (Map.Entry<String, EditText> e : fields.entrySet()) {
            Parameter p = cache.getParameter(e.getKey());
            if (p != null) {
                e.getValue().setText(format(p.getValue()));
            }
        }
    }

    /** The rows as parameters to write, or null (after a toast) when a row is blank or not a number. */
    protected List<Parameter> collect() {
        List<Parameter> out = new ArrayList<>();
        for (Map.Entry<String, EditText> e : fields.entrySet()) {
            String text = e.getValue().getText().toString().trim();
            if (StringUtil.isTrimBlank(text)) {
                BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null));
                return null;
            }
            Parameter p = new Parameter(e.getKey());
            try {
                p.setValue(Double.parseDouble(text));
            } catch (NumberFormatException ex) {
                BaseApp.toastShort(BaseApp.getResString(R.string.input_error));
                return null;
            }
            out.add(p);
        }
        return out;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvReadParams || id == R.id.tv_read_again) {
            readFromFc();
        } else if (id == R.id.tv_save_params) {
            List<Parameter> write = collect();
            if (write != null && !write.isEmpty()) {
                ParamsUtil.INSTANCE.writeP(write, drone);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_param_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rows = view.findViewById(R.id.ll_param_rows);
        view.findViewById(R.id.tvReadParams).setOnClickListener(this);
        view.findViewById(R.id.tv_read_again).setOnClickListener(this);
        view.findViewById(R.id.tv_save_params).setOnClickListener(this);
        parameters.clear();
        fillParameters(parameters, firmware());
        buildRows();
    }
}
