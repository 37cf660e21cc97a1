/*
 * Runs JSON component payloads through the parser registry under Robolectric and checks the
 * resulting models. Each payload is an object keyed by type name. The tests cover nested parts,
 * which key wins when several type names appear, the skipping of unknown values, spans and text
 * providers, the shadow's link back from its child's render callback, and the errors for bad enum
 * names and unknown types.
 */
package app.garvoria.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.graphics.drawable.GradientDrawable;
import android.text.InputType;

import app.garvoria.components.FormInputComponent;
import app.garvoria.components.ImageComponent;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import garvoria.core.ParserRegistry;
import garvoria.core.components.Component;
import garvoria.core.components.FlexboxComponent;
import garvoria.core.components.RichTextComponent;
import garvoria.core.components.ShadowComponent;
import garvoria.core.components.TextComponent;
import garvoria.core.json.GarvoriaJsonParser;
import garvoria.core.json.GarvoriaParseException;
import garvoria.core.model.ColorDrawableModel;
import garvoria.core.model.DatetimeTextProvider;
import garvoria.core.model.DrawableModel;
import garvoria.core.model.GradientDrawableModel;
import garvoria.core.model.StateDrawableModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.text.DateFormat;

@RunWith(RobolectricTestRunner.class)
public class GarvoriaComponentParserTest {
    /**
     * Single quotes are swapped for double quotes so payloads stay readable in Java strings, which
     * means no payload can hold a literal single quote; nextToken puts the parser on the opening
     * brace before the registry reads.
     */
    private static Object parse(String json, Class<?> type) throws IOException {
        GarvoriaJsonParser parser = new GarvoriaJsonParser(json.replace('\'', '"'));
        parser.nextToken();
        return ParserRegistry.get().parse(parser, type);
    }

    @Test
    public void payloadParsesIntoItsModelWithNestedParts() throws IOException {
        FlexboxComponent box = (FlexboxComponent) parse("{'bk.components.Flexbox':{"
                + "'flex_direction':'row','justify_content':'space_evenly','padding_left':'50%',"
                + "'decoration':{'bk.components.BoxDecoration':{'corner_radius':4,'background':"
                + "{'bk.components.GradientDrawable':{'begin_color':'#ff0000','end_color':'#0000ff','orientation':'left_to_right'}}}},"
                + "'children':[{'bk.components.Text':{'text':'Hi','text_align':'center'}},"
                + "{'wa.components.FormInput':{'hint':'Code','max_length':6,'text_align':'end','type':'number'}}]}}", Component.class);
        // Enum names are lowercase with underscores and map to the Yoga constants.
        assertEquals(YogaFlexDirection.ROW, box.flexDirection);
        assertEquals(YogaJustify.SPACE_EVENLY, box.justifyContent);
        // A percent string is stored as a fraction: 50% gives 0.5.
        assertEquals(0.5f, box.paddingLeft, 0f);
        assertEquals(4f, box.decoration.cornerRadius, 0f);
        GradientDrawableModel gradient = (GradientDrawableModel) box.decoration.background;
        // Six-digit hex colors come back fully opaque: #ff0000 gives 0xFFFF0000.
        assertEquals(0xFFFF0000, gradient.beginColor);
        assertEquals(0xFF0000FF, gradient.endColor);
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, gradient.orientation);
        assertEquals(2, box.children.size());
        TextComponent text = (TextComponent) box.children.get(0);
        assertEquals("Hi", text.text);
        // text_align center gives 1 and end gives 8388613, the same values HelpersTest expects
        // from parseTextAlign.
        assertEquals(Integer.valueOf(1), text.textAlign);
        FormInputComponent input = (FormInputComponent) box.children.get(1);
        assertEquals("Code", input.hint);
        assertEquals(6, input.maxLength);
        assertEquals(Integer.valueOf(8388613), input.textAlign);
        // type number maps to the platform's number input class.
        assertEquals(InputType.TYPE_CLASS_NUMBER, input.type);

        StateDrawableModel states = (StateDrawableModel) parse("{'bk.components.StateDrawable':{'state_items':["
                + "{'bk.components.StateDrawableItem':{'state':'pressed','drawable':{'bk.components.ColorDrawable':{'color':'#00ff00'}}}},"
                + "{'bk.components.StateDrawableItem':{'state':'default'}}]}}", DrawableModel.class);
        assertEquals(2, states.stateItems.size());
        assertEquals("pressed", states.stateItems.get(0).state);
        assertEquals(0xFF00FF00, ((ColorDrawableModel) states.stateItems.get(0).drawable).color);
        // An item without a drawable key keeps a null drawable instead of failing.
        assertNull(states.stateItems.get(1).drawable);
    }

    @Test
    public void priorityOrderPicksTheSlotNotThePosition() throws IOException {
        Object model = parse("{'bk.components.Text':{'text':'a'},'wa.components.Image':{'url':'u'}}", Component.class);
        assertEquals("u", ((ImageComponent) model).url);
        // A type whose value is not an object is skipped, which leaves Text.
        model = parse("{'wa.components.Image':'not an object','bk.components.Text':{'text':'a'}}", Component.class);
        assertEquals("a", ((TextComponent) model).text);
        // A later null under the same key replaces the earlier object, so Text wins.
        model = parse("{'wa.components.Image':{'url':'u'},'wa.components.Image':null,'bk.components.Text':{}}", Component.class);
        assertEquals(TextComponent.class, model.getClass());
    }

    @Test
    public void nestedValuesAreSteppedOverAndNullsKept() throws IOException {
        TextComponent text = (TextComponent) parse("{'x.Unknown':{'a':[1,{'b':[2]}]},'bk.components.Text':"
                + "{'extra':{'deep':[1,{'x':2}]},'text':null,'on_click':null,'font_family':'serif'},'y.Unknown':[{}]}", Component.class);
        assertNull(text.text);
        assertNull(text.onClick);
        assertEquals("serif", text.fontFamily);
        assertEquals(0, text.children.size());
    }

    @Test
    public void spansAndTextProvidersResolveThroughTheRegistry() throws IOException {
        RichTextComponent rich = (RichTextComponent) parse("{'bk.components.RichText':{'children':["
                + "{'bk.components.TextSpan':{'text':'at ','unknown':{'a':1}}},"
                + "{'bk.components.TextSpan':{'text_provider':{'bk.components.DatetimeTextProvider':"
                + "{'format':'short','timestamp':90,'type':'date'}}}}],'line_height_multiplier':1.5}}", Component.class);
        assertEquals(2, rich.children.size());
        assertEquals("at ", rich.children.get(0).text);
        DatetimeTextProvider provider = (DatetimeTextProvider) rich.children.get(1).textProvider;
        // The timestamp is read as seconds, so 90 becomes 90000 ms, formatted with the default
        // locale's short date format.
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(90000L), provider.formattedText);
        assertEquals(1.5f, rich.lineHeightMultiplier, 0f);
    }

    @Test
    public void shadowHandsItsChildTheRenderCallback() throws IOException {
        ShadowComponent shadow = (ShadowComponent) parse("{'bk.components.internal.Shadow':"
                + "{'child':{'bk.components.Switch':{'checked':true}},'id':7}}", Component.class);
        assertEquals(7L, shadow.id);
        // The child's render callback points back at the shadow that wraps it.
        assertSame(shadow, shadow.child.renderCallback.shadow);
        // A shadow without a child fails with a NullPointerException instead of a parse error.
        assertThrows(NullPointerException.class, () -> parse("{'bk.components.internal.Shadow':{'id':7}}", Component.class));
    }

    @Test
    public void unknownNamesAndMissingTypesFail() {
        // Enum names are matched exactly, so Row fails where row works.
        GarvoriaParseException align = assertThrows(GarvoriaParseException.class, () -> parse("{'bk.components.Text':{'text_align':'left'}}", Component.class));
        assertEquals("can't parse unknown textAlign: left", align.getMessage());
        GarvoriaParseException direction = assertThrows(GarvoriaParseException.class,
                () -> parse("{'bk.components.Flexbox':{'flex_direction':'Row'}}", Component.class));
        assertEquals("unknown flex direction Row", direction.getMessage());
        GarvoriaParseException snap = assertThrows(GarvoriaParseException.class,
                () -> parse("{'bk.components.Collection':{'snap':'middle'}}", Component.class));
        assertEquals("can't parse unknown snap gravity: middle", snap.getMessage());
        // right_to_left is not an accepted orientation.
        assertThrows(GarvoriaParseException.class,
                () -> parse("{'bk.components.GradientDrawable':{'orientation':'right_to_left'}}", DrawableModel.class));

        // An empty object, an unknown type and a known type with a non-object value all give the
        // same message.
        IOException empty = assertThrows(IOException.class, () -> parse("{}", Component.class));
        assertEquals("unknown garvoria data type", empty.getMessage());
        IOException unknown = assertThrows(IOException.class, () -> parse("{'x.Unknown':{'text':'a'}}", Component.class));
        assertEquals("unknown garvoria data type", unknown.getMessage());
        IOException noObject = assertThrows(IOException.class, () -> parse("{'bk.components.Text':[1]}", Component.class));
        assertEquals("unknown garvoria data type", noObject.getMessage());
        // A top-level array fails an assertion in the parser instead of throwing an IOException.
        assertThrows(AssertionError.class, () -> parse("[1]", Component.class));
    }
}
