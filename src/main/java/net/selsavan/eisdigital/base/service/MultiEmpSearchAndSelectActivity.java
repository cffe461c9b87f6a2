/*
 * Fills the generic picker from the "empList" extra. Each bean is labelled by its value and keeps
 * its tick in its own checked flag. On Done, the caller's "empCommand" extra comes back under the
 * same key, with its selected employee list set to the ticked beans in list order.
 */
package net.selsavan.eisdigital.base.service;

import android.content.Intent;
import android.os.Bundle;

import com.selsavan.common.CommonMultiEmpCommand;
import com.selsavan.util.LabelValueBean;

import java.util.List;

/**
 * Employee picker of GetEmployeeListAsyncTask: gives back "empCommand" with the ticked employees
 * as its selected employee list.
 */
public class MultiEmpSearchAndSelectActivity extends MultiSearchAndSelectActivity<LabelValueBean> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Select Employees");
    }

    @Override
    protected List<LabelValueBean> getItems() {
        return (List<LabelValueBean>) getIntent().getSerializableExtra("empList");
    }

    @Override
    protected String getLabel(LabelValueBean emp) {
        return emp.getValue();
    }

    @Override
    protected boolean isSelected(LabelValueBean emp) {
        return emp.isChecked();
    }

    @Override
    protected void setSelected(LabelValueBean emp, boolean selected) {
        emp.setChecked(selected);
    }

    @Override
    protected Intent getResult(List<LabelValueBean> selectedList) {
        // The command is read back from this activity's own intent, so the caller has to send it
        // along with the list.
        CommonMultiEmpCommand empCommand = (CommonMultiEmpCommand) getIntent().getSerializableExtra("empCommand");
        empCommand.setSelectedEmpList(selectedList);
        return new Intent().putExtra("empCommand", empCommand);
    }
}
