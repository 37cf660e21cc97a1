/*
 * Accessibility settings: whether they apply, plus a label and a role.
 */
package garvoria.core.extensions;

public class AccessibilityExtension {
    public boolean enabled;
    public String label;
    public String role;
}
