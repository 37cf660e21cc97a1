/*
 * Holds a single mask string for a text input.
 */
package garvoria.core.extensions;

public class TextInputMaskExtension {
    public String mask;
}
