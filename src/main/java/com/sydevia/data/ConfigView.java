package com.sydevia.data;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.lang.reflect.Field;

/**
 * Ties a control of a page to one field of a device config: the config's name, the bean class it
 * is read into, and the field. The config manager fills the control when the config arrives
 * (updateView) and puts the control's value back before saving (updateBean). A spinner's values
 * are the int[] kept as its tag.
 */
public class ConfigView {

    public final Activity activity;
    public final int viewId;
    public final String fieldName;
    public final String configName;
    public final Class<?> beanClass;

    public ConfigView(Activity activity, int viewId, String fieldName, String configName, Class<?> beanClass) {
        this.activity = activity;
        this.viewId = viewId;
        this.fieldName = fieldName;
        this.configName = configName;
        this.beanClass = beanClass;
    }

    public String getConfigName() {
        return configName;
    }

    public Class<?> getBeanClass() {
        return beanClass;
    }

    public View getView() {
        return activity.findViewById(viewId);
    }

    /** Shows the bean's field in the control. */
    public void updateView(Object bean) {
        Integer value = read(bean);
        View view = getView();
        if (value == null || view == null) {
            return;
        }
        if (view instanceof Spinner) {
            int[] values = view.getTag() instanceof int[] ? (int[]) view.getTag() : null;
            for (int i = 0; values != null && i < values.length; i++) {
                if (values[i] == value) {
                    ((Spinner) view).setSelection(i);
                }
            }
        } else if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(value != 0);
        } else if (view instanceof SeekBar) {
            ((SeekBar) view).setProgress(value);
        }
    }

    /** Puts the control's value into the bean's field. */
    public void updateBean(Object bean) {
        View view = getView();
        Integer value = null;
        if (view instanceof Spinner) {
            int[] values = view.getTag() instanceof int[] ? (int[]) view.getTag() : null;
            int position = ((Spinner) view).getSelectedItemPosition();
            value = values != null && position >= 0 && position < values.length ? values[position] : null;
        } else if (view instanceof CompoundButton) {
            value = ((CompoundButton) view).isChecked() ? 1 : 0;
        } else if (view instanceof SeekBar) {
            value = ((SeekBar) view).getProgress();
        }
        if (value == null || bean == null) {
            return;
        }
        try {
            Field field = bean.getClass().getField(fieldName);
            if (field.getType() == boolean.class) {
                field.setBoolean(bean, value != 0);
            } else {
                field.setInt(bean, value);
            }
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            // a bean without the field keeps its value
        }
    }

    private Integer read(Object bean) {
        if (bean == null) {
            return null;
        }
        try {
            Object value = bean.getClass().getField(fieldName).get(bean);
            if (value instanceof Boolean) {
                return (Boolean) value ? 1 : 0;
            }
            return value instanceof Number ? ((Number) value).intValue() : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
