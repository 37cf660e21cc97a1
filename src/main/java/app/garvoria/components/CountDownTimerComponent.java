/*
 * A countdown's duration in milliseconds, its start message and an onTimerEnd string.
 */
package app.garvoria.components;

import garvoria.core.components.Component;

public class CountDownTimerComponent extends Component {
    public long millisInFuture;
    public String startMessage;
    public String onTimerEnd;
}
