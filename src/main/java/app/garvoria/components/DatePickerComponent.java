/*
 * A date picker's hint, date text, onDateSet string and initial year offset.
 */
package app.garvoria.components;

import garvoria.core.components.Component;

public class DatePickerComponent extends Component {
    public String hint;
    public String date;
    public String onDateSet;
    public int yearInitOffset;
}
