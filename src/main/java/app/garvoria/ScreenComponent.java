/*
 * A screen component that carries one app identifier string.
 */
package app.garvoria;

public class ScreenComponent {
    public String appId;
}
