/*
 * A switch component holding only whether it is checked.
 */
package garvoria.core.components;

public class SwitchComponent extends Component {
    public boolean checked;
}
