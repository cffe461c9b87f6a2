package net.selsavan.eisdigital.dashboard.act;

import android.os.Bundle;
import android.widget.TextView;

import net.selsavan.eisdigital.R;

/**
 * Operator Dashboard Screen: the employee dashboard's drawer, content and footer under its own title.
 */
public class OperatorDashboardActivity extends EmpDashboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_name)).setText("Operator Dashboard");
    }
}
