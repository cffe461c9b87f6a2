/*
 * Feeds an expandable list from a list of Menu objects. Each menu is a group row showing its name
 * in the platform's one-line expandable item layout. Each of its submenus is a child row built
 * from menu_drawer_item_layout with an icon and a name. Every time a child row is bound it gets a
 * fresh click listener. That listener closes the start drawer, then passes the submenu's rest
 * action and the same DrawerLayout to MenuManager. Every count, lookup and row reads menuList
 * directly on each call, so it reflects the list's contents at that moment.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.selsavan.mobile.menu.Menu;
import com.selsavan.mobile.menu.SubMenu;

import java.util.List;

import net.selsavan.eisdigital.R;

/**
 * Drawer menu of the back-office dashboards: a group per menu, a row per submenu. A submenu click
 * closes the drawer and hands its rest action to MenuManager.
 */
public class MenuAdapter extends BaseExpandableListAdapter {

    /**
     * Context is used only to inflate rows; menuList is read live, never copied.
     */
    Context context;
    List<Menu> menuList;
    MenuManager menuManager;
    DrawerLayout drawerLayout;

    public MenuAdapter(Context context, List<Menu> menuList, MenuManager menuManager, DrawerLayout drawerLayout) {
        this.context = context;
        this.menuList = menuList;
        this.menuManager = menuManager;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public int getGroupCount() {
        return menuList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A menu whose getSubMenus() returns null throws a NullPointerException here, so every
        // menu needs a list, even an empty one.
        return menuList.get(groupPosition).getSubMenus().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return menuList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return menuList.get(groupPosition).getSubMenus().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are just positions, so they change if menuList is reordered.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so two groups' children can share an id.
        // hasStableIds() returning false tells the list not to rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only a null convertView is inflated. The name is
        // set on every bind, so a reused row never shows an old menu.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(menuList.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Read before the view is chosen so that the listener below captures this bind's submenu.
        final SubMenu subMenu = (SubMenu) getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_drawer_item_layout, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.imageViewIcon)).setImageDrawable(subMenu.getIcon());
        ((TextView) convertView.findViewById(R.id.textViewName)).setText(subMenu.getName());
        // The listener is replaced on each bind, so a recycled row fires only the submenu it now
        // shows, never the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is closed before the hand-off, and the same drawer is passed on to
                // fn_selectedPosition.
                drawerLayout.closeDrawer(GravityCompat.START);
                menuManager.fn_selectedPosition(subMenu.getRestAction(), drawerLayout);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows take clicks and selection.
        return true;
    }
}
