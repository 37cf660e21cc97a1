/*
 * Groups public fields, one per component, model or extension type, each null until set; a holder
 * carries whichever of them a payload fills. Several fields share a type: appImage, icon and image
 * all hold an ImageComponent, so one holder can carry three separate images.
 */
package app.garvoria;

import app.garvoria.components.CameraViewComponent;
import app.garvoria.components.CodeInputComponent;
import app.garvoria.components.CountDownTimerComponent;
import app.garvoria.components.DatePickerComponent;
import app.garvoria.components.FormInputComponent;
import app.garvoria.components.ImageComponent;
import app.garvoria.components.ListViewComponent;
import app.garvoria.components.ShadowViewComponent;
import app.garvoria.components.StyledTextComponent;
import garvoria.core.components.CollectionComponent;
import garvoria.core.components.FlexboxComponent;
import garvoria.core.components.ProgressBarComponent;
import garvoria.core.components.RichTextComponent;
import garvoria.core.components.ShadowComponent;
import garvoria.core.components.SwitchComponent;
import garvoria.core.components.TextComponent;
import garvoria.core.components.TextInputComponent;
import garvoria.core.extensions.AccessibilityExtension;
import garvoria.core.extensions.TextInputMaskExtension;
import garvoria.core.model.ActionModel;
import garvoria.core.model.BoxDecoration;
import garvoria.core.model.ColorDrawableModel;
import garvoria.core.model.DatetimeTextProvider;
import garvoria.core.model.GradientDrawableModel;
import garvoria.core.model.InflatableModel;
import garvoria.core.model.MergeModel;
import garvoria.core.model.RippleDrawableModel;
import garvoria.core.model.StateDrawableItem;
import garvoria.core.model.StateDrawableModel;
import garvoria.core.model.TextSpan;

/**
 * One slot per component type that a payload object may hold.
 */
public class GarvoriaComponentHolder {
    public ImageComponent appImage;
    public ImageComponent icon;
    public CodeInputComponent codeInput;
    public DatePickerComponent datePicker;
    public ShadowViewComponent shadowView;
    public FormInputComponent formInput;
    public CountDownTimerComponent countDownTimer;
    public StyledTextComponent styledText;
    /**
     * A third ImageComponent slot, kept apart from appImage and icon.
     */
    public ImageComponent image;
    /**
     * ScreenComponent is declared in this package, unlike most of the library types beside it.
     */
    public ScreenComponent screen;
    public CameraViewComponent cameraView;
    public ListViewComponent listView;
    public FlexboxComponent flexbox;
    /**
     * Holds a plain TextComponent, kept apart from the styledText and richText slots.
     */
    public TextComponent text;
    public RichTextComponent richText;
    public TextInputComponent textInput;
    /**
     * Holds a single span, whereas StyledTextComponent keeps a list of them.
     */
    public TextSpan textSpan;
    public BoxDecoration boxDecoration;
    public ShadowComponent shadow;
    /**
     * An extension rather than a component, as is accessibility below.
     */
    public TextInputMaskExtension textInputMask;
    public ColorDrawableModel colorDrawable;
    public StateDrawableModel stateDrawable;
    public StateDrawableItem stateDrawableItem;
    public RippleDrawableModel rippleDrawable;
    public MergeModel merge;
    public ActionModel action;
    public InflatableModel inflatable;
    public CollectionComponent collection;
    /**
     * Named switchComponent because switch is a reserved Java keyword.
     */
    public SwitchComponent switchComponent;
    public ProgressBarComponent progressBar;
    public AccessibilityExtension accessibility;
    public DatetimeTextProvider datetimeTextProvider;
    public GradientDrawableModel gradientDrawable;
}
