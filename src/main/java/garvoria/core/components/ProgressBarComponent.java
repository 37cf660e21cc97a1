/*
 * A progress bar component with no fields beyond Component's own.
 */
package garvoria.core.components;

public class ProgressBarComponent extends Component {
}
