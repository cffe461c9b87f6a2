package net.selsavan.eisdigital.enums;

/**
 * propName values of instFormConfig rows; the constant's name is the stored value.
 */
public enum ConfigPropName {
    days_after_install,
    app_launch_count,
    remind_interval_days
}
