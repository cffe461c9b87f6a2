package net.selsavan.eisdigital.dashboard.act;

import android.os.Bundle;
import android.widget.TextView;

import net.selsavan.eisdigital.R;

/**
 * Manager Dashboard Screen: the employee dashboard's drawer, content and footer under its own title.
 */
public class ManagerDashboardActivity extends EmpDashboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_name)).setText("Manager Dashboard");
    }
}
