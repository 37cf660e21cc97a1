/*
 * Wraps one child component and carries an id and an initial state string.
 */
package garvoria.core.components;

public class ShadowComponent extends Component {
    public long id;
    public String initState;
    public Component child;
}
