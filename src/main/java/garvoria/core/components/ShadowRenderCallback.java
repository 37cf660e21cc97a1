package garvoria.core.components;

/**
 * Set on a shadow's child so that its rendering refers back to the shadow that holds its state.
 */
public class ShadowRenderCallback {
    public final ShadowComponent shadow;

    public ShadowRenderCallback(ShadowComponent shadow) {
        this.shadow = shadow;
    }
}
