/*
 * Turns one streamed payload object into a single UI, layout or drawable model. parse walks the
 * top-level object, treating each key as a type name, and reads each recognised type's value field
 * by field into a new model, which it stores in that type's slot of a GarvoriaComponentHolder.
 * Nested values such as spans, children, decorations, drawables and text providers are handed back
 * to ParserRegistry, so parsing can recurse through other registered parsers. After the closing
 * token, one filled slot is chosen by a fixed check order. The parser object has no state of its
 * own; the token position lives in the GarvoriaJsonParser, and every branch must leave it where
 * the next branch expects it.
 */
package app.garvoria.parser;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaWrap;

import app.garvoria.GarvoriaComponentHolder;
import app.garvoria.ScreenComponent;
import app.garvoria.components.CameraViewComponent;
import app.garvoria.components.CodeInputComponent;
import app.garvoria.components.ComponentParsers;
import app.garvoria.components.CountDownTimerComponent;
import app.garvoria.components.DatePickerComponent;
import app.garvoria.components.FormInputComponent;
import app.garvoria.components.ListViewComponent;
import app.garvoria.components.ShadowViewComponent;
import app.garvoria.components.StyledTextComponent;
import app.web.util.Assert;
import garvoria.core.ParserRegistry;
import garvoria.core.collection.SnapGravity;
import garvoria.core.collection.SnapStyle;
import garvoria.core.components.CollectionComponent;
import garvoria.core.components.Component;
import garvoria.core.components.FlexboxComponent;
import garvoria.core.components.ProgressBarComponent;
import garvoria.core.components.RichTextComponent;
import garvoria.core.components.ShadowComponent;
import garvoria.core.components.ShadowRenderCallback;
import garvoria.core.components.StyleParsers;
import garvoria.core.components.SwitchComponent;
import garvoria.core.components.TextComponent;
import garvoria.core.components.TextInputComponent;
import garvoria.core.extensions.AccessibilityExtension;
import garvoria.core.extensions.TextInputMaskExtension;
import garvoria.core.json.GarvoriaJsonParser;
import garvoria.core.json.GarvoriaParseException;
import garvoria.core.json.GarvoriaToken;
import garvoria.core.json.GarvoriaValue;
import garvoria.core.model.ActionModel;
import garvoria.core.model.BaseStateItem;
import garvoria.core.model.BoxDecoration;
import garvoria.core.model.ColorDrawableModel;
import garvoria.core.model.DatetimeTextProvider;
import garvoria.core.model.DrawableModel;
import garvoria.core.model.GradientDrawableModel;
import garvoria.core.model.InflatableModel;
import garvoria.core.model.MergeModel;
import garvoria.core.model.ModelParser;
import garvoria.core.model.RippleDrawableModel;
import garvoria.core.model.StateDrawableItem;
import garvoria.core.model.StateDrawableModel;
import garvoria.core.model.TextProvider;
import garvoria.core.model.TextSpan;
import garvoria.runtime.expressions.ExpressionParser;
import app.util.Helpers;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns one Garvoria payload object into a model. The object is keyed by component type name, each
 * value holding that component's fields. Each recognised type is parsed into its own slot of a
 * GarvoriaComponentHolder, and one slot is then returned by a fixed priority. Unknown type names are
 * skipped. Unknown field names are either passed to ComponentParsers.parseCommonField or ignored,
 * depending on the type.
 */
public final class GarvoriaComponentParser implements ModelParser {
    /**
     * The class has no fields and parse uses only locals, so this single instance can be shared.
     * All parse state lives in the GarvoriaJsonParser passed in.
     */
    public static final GarvoriaComponentParser instance = new GarvoriaComponentParser();

    /**
     * Private, so the static instance field is the only way to get this parser.
     */
    private GarvoriaComponentParser() {
    }

    /**
     * Expects the parser on the payload's START_OBJECT and, for an object, returns with it on the
     * matching END_OBJECT. It throws GarvoriaParseException for enum-like strings it doesn't know and
     * IOException when no recognised type yields a model. Conversion errors from Color.parseColor
     * and the value accessors propagate unchanged.
     */
    @Override
    public final Object parse(GarvoriaJsonParser parser) throws IOException {
        // Set to the filled holder when the payload is an object, or to null when it is not. The
        // return chain at the end reads from this variable, not from holder.
        GarvoriaComponentHolder parsedHolder;
        // Every slot starts empty. For the types parsed inline here, a slot is filled only when
        // its type name appears and its value is an object. If a type name appears twice, the
        // later value replaces the earlier slot, even with null.
        GarvoriaComponentHolder holder = new GarvoriaComponentHolder();
        // A top-level value that is not an object goes to the else branch, which skips it whole
        // and leaves parsedHolder null.
        if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
            // Each pass handles one type-name key and its value. The loop stops on the first
            // END_OBJECT it lands on, so every nested object must be read or skipped before the
            // pass ends. Otherwise an inner END_OBJECT would end the payload early.
            while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                // The name is read while the parser is still on the key. The nextToken call below
                // then moves it onto the value, which is where every type branch expects to start.
                String typeName = parser.currentName();
                parser.nextToken();
                // Type names are matched exactly and with case, so a name that differs in prefix
                // or case reaches no branch. Its value is then skipped by the call after the
                // chain.
                if ("wa.components.Image".equals(typeName)) {
                    // The three image-like type names share ComponentParsers.parseImage but fill
                    // separate slots: appImage, icon and image. The return chain checks appImage,
                    // then image, then icon, which is not the order the branches test them in
                    // here.
                    holder.appImage = ComponentParsers.parseImage(parser);
                } else if ("ig.components.Icon".equals(typeName)) {
                    holder.icon = ComponentParsers.parseImage(parser);
                } else if ("wa.components.CodeInput".equals(typeName)) {
                    // This is the shape every inline branch uses. result stays null unless the
                    // value is an object, and the new item is dropped in that case.
                    CodeInputComponent result;
                    CodeInputComponent item = new CodeInputComponent();
                    // An object value is read field by field until its own END_OBJECT. Any other
                    // value, such as a string or array, goes to the else branch.
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            // The field name has to be taken before nextToken, because after that
                            // call the parser sits on the value and no longer on the key.
                            String fieldName = parser.currentName();
                            // From here, scalar fields are read with currentValue, and nested
                            // readers such as Helpers.parseTextAlign or the registry start from
                            // this value token.
                            parser.nextToken();
                            if ("text".equals(fieldName)) {
                                // A JSON null is turned into Java null directly, so asString is
                                // called only on non-null values.
                                item.text = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("error_state".equals(fieldName)) {
                                // error_state is kept as the payload's string. This branch does
                                // not check it against any set of names.
                                item.errorState = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("on_text_change".equals(fieldName)) {
                                // The handler is stored as a parsed expression, not as source
                                // text, so the expression parsing happens once, while the payload
                                // loads.
                                item.onTextChange = ExpressionParser.parse(parser.currentValue());
                            } else if ("text_align".equals(fieldName)) {
                                // Helpers.parseTextAlign is given the parser rather than a value,
                                // so the helper reads the token itself.
                                item.textAlign = Helpers.parseTextAlign(parser);
                            } else if ("max_length".equals(fieldName)) {
                                // max_length is taken with asInt, with no isNull branch like the
                                // string fields have.
                                item.maxLength = parser.currentValue().asInt();
                            } else {
                                // Any field name not listed above is passed to the shared
                                // common-field parser, with the parser sitting on that field's
                                // value.
                                ComponentParsers.parseCommonField(item, fieldName, parser);
                            }
                            // Runs after every field, whichever branch handled it. If the value
                            // was an object or array that the branch did not read, this moves past
                            // it, so the loop's next nextToken lands on the next field name and
                            // not inside the nested value.
                            parser.skipChildren();
                        }
                        // finishParsing runs only after the last field has been read, so it sees
                        // every field the payload set, whatever order they came in.
                        item.finishParsing();
                        result = item;
                    } else {
                        // A non-object value, such as a bare string, is skipped whole and the slot
                        // gets null. A payload whose only recognised type has such a value ends in
                        // the IOException at the end.
                        parser.skipChildren();
                        result = null;
                    }
                    // The slot is assigned even when result is null, so a repeated CodeInput key
                    // whose second value is not an object clears the first one.
                    holder.codeInput = result;
                } else if ("wa.components.DatePicker".equals(typeName)) {
                    // DatePicker follows the same object-or-null shape as CodeInput, with its own
                    // field names.
                    DatePickerComponent result;
                    DatePickerComponent item = new DatePickerComponent();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            String fieldName = parser.currentName();
                            parser.nextToken();
                            if ("hint".equals(fieldName)) {
                                // hint is stored as the payload's string, or as null for a JSON
                                // null.
                                item.hint = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("date".equals(fieldName)) {
                                // date is kept as the raw string. No date parsing or validation
                                // happens in this branch.
                                item.date = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("on_date_set".equals(fieldName)) {
                                // on_date_set is stored as a parsed expression, like the other on_
                                // handlers in this method.
                                item.onDateSet = ExpressionParser.parse(parser.currentValue());
                            } else if ("year_init_offset".equals(fieldName)) {
                                // year_init_offset is read as an int with asInt and has no isNull
                                // branch.
                                item.yearInitOffset = parser.currentValue().asInt();
                            } else {
                                ComponentParsers.parseCommonField(item, fieldName, parser);
                            }
                            parser.skipChildren();
                        }
                        // finishParsing is called once the whole DatePicker object has been read.
                        item.finishParsing();
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.datePicker = result;
                } else if ("wa.components.ShadowView".equals(typeName)) {
                    // ShadowView reads only one field of its own. Every other key goes to the
                    // common-field parser.
                    ShadowViewComponent result;
                    ShadowViewComponent item = new ShadowViewComponent();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            String fieldName = parser.currentName();
                            parser.nextToken();
                            if ("on_bind".equals(fieldName)) {
                                // on_bind is parsed into an expression at load time.
                                item.onBind = ExpressionParser.parse(parser.currentValue());
                            } else {
                                ComponentParsers.parseCommonField(item, fieldName, parser);
                            }
                            parser.skipChildren();
                        }
                        item.finishParsing();
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.shadowView = result;
                } else if ("wa.components.FormInput".equals(typeName)) {
                    FormInputComponent result;
                    // FormInput reads the same text, hint, type, mask and font fields as the bk
                    // TextInput branch further down. It also reads on_click, error and read_only,
                    // and it has no size, style or colour fields of its own.
                    FormInputComponent item = new FormInputComponent();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            String fieldName = parser.currentName();
                            parser.nextToken();
                            if ("text".equals(fieldName)) {
                                item.text = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("hint".equals(fieldName)) {
                                item.hint = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("type".equals(fieldName)) {
                                // type goes through StyleParsers.parseInputType on the value's
                                // string. There is no isNull branch, so the value is expected to
                                // be a string.
                                item.type = StyleParsers.parseInputType(parser.currentValue().asString());
                            } else if ("max_length".equals(fieldName)) {
                                // max_length is read as an int, the same as in the CodeInput
                                // branch.
                                item.maxLength = parser.currentValue().asInt();
                            } else if ("on_text_change".equals(fieldName)) {
                                item.onTextChange = ExpressionParser.parse(parser.currentValue());
                            } else if ("on_click".equals(fieldName)) {
                                // on_click is read only in this input branch. The bk TextInput
                                // branch sends an on_click key to the common-field parser instead.
                                item.onClick = ExpressionParser.parse(parser.currentValue());
                            } else if ("text_align".equals(fieldName)) {
                                item.textAlign = Helpers.parseTextAlign(parser);
                            } else if ("numerical_mask".equals(fieldName)) {
                                // numerical_mask is stored as the raw string. It is a different
                                // field from the TextInputMaskExtension type parsed later.
                                item.numericalMask = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("font_family".equals(fieldName)) {
                                item.fontFamily = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("error".equals(fieldName)) {
                                item.error = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("read_only".equals(fieldName)) {
                                // read_only is stored as a string exactly as given, not converted
                                // to a boolean.
                                item.readOnly = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else {
                                ComponentParsers.parseCommonField(item, fieldName, parser);
                            }
                            parser.skipChildren();
                        }
                        // finishParsing runs after all FormInput fields, whatever their order.
                        item.finishParsing();
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.formInput = result;
                } else if ("wa.components.CountDownTimer".equals(typeName)) {
                    CountDownTimerComponent result;
                    // CountDownTimer follows the same object-or-null shape, with three fields of
                    // its own.
                    CountDownTimerComponent item = new CountDownTimerComponent();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            String fieldName = parser.currentName();
                            parser.nextToken();
                            if ("millis_in_future".equals(fieldName)) {
                                // millis_in_future is read as a long, so a duration such as
                                // 3,000,000,000 ms, beyond the int range, is kept intact.
                                item.millisInFuture = parser.currentValue().asLong();
                            } else if ("start_message".equals(fieldName)) {
                                // start_message is stored as the payload's string, or null.
                                item.startMessage = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("on_timer_end".equals(fieldName)) {
                                // on_timer_end is kept as a parsed expression.
                                item.onTimerEnd = ExpressionParser.parse(parser.currentValue());
                            } else {
                                ComponentParsers.parseCommonField(item, fieldName, parser);
                            }
                            parser.skipChildren();
                        }
                        item.finishParsing();
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.countDownTimer = result;
                } else if ("wa.components.RichText".equals(typeName)) {
                    // The wa RichText type name builds a StyledTextComponent held in the
                    // styledText slot. This is separate from bk.components.RichText, which builds
                    // RichTextComponent further down.
                    StyledTextComponent result;
                    StyledTextComponent item = new StyledTextComponent();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            String fieldName = parser.currentName();
                            parser.nextToken();
                            if ("children".equals(fieldName)) {
                                List<TextSpan> list;
                                // children must be an array. Any other value, including JSON null,
                                // sets children to null rather than to an empty list.
                                if (parser.currentToken() == GarvoriaToken.START_ARRAY) {
                                    list = new ArrayList<>();
                                    // Each nextToken lands on the next element's first token,
                                    // which is where the TextSpan parser starts. The loop ends on
                                    // the array's END_ARRAY, which the skipChildren after the
                                    // field then passes over.
                                    while (parser.nextToken() != GarvoriaToken.END_ARRAY) {
                                        // Each element is parsed through the registry as a
                                        // TextSpan. This can reach the bk.components.TextSpan
                                        // branch below only if the registry sends TextSpan back to
                                        // this parser.
                                        TextSpan span = (TextSpan) ParserRegistry.get().parse(parser, TextSpan.class);
                                        // Null results are dropped, so the list can be shorter
                                        // than the array. For example, three elements where one
                                        // yields null give a list of two.
                                        if (span != null) {
                                            list.add(span);
                                        }
                                    }
                                } else {
                                    list = null;
                                }
                                item.children = list;
                            } else if ("text_align".equals(fieldName)) {
                                item.textAlign = Helpers.parseTextAlign(parser);
                            } else if ("text_size".equals(fieldName)) {
                                // text_size, text_style and text_color are kept as strings here.
                                // The bk TextInput branch converts the same keys with
                                // StyleParsers.
                                item.textSize = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("text_style".equals(fieldName)) {
                                item.textStyle = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("text_color".equals(fieldName)) {
                                item.textColor = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("highlight_color".equals(fieldName)) {
                                // highlight_color is read with Helpers.readIntToken, while
                                // text_color stays a string, so this component's two colour fields
                                // are stored in different forms.
                                item.highlightColor = Helpers.readIntToken(parser);
                            } else if ("text".equals(fieldName)) {
                                // text is stored in addition to children. This branch does not
                                // decide which of the two wins.
                                item.text = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else {
                                ComponentParsers.parseCommonField(item, fieldName, parser);
                            }
                            parser.skipChildren();
                        }
                        // finishParsing runs after children and the style fields have all been
                        // set.
                        item.finishParsing();
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.styledText = result;
                } else if ("bk.components.Image".equals(typeName)) {
                    // The bk image type fills the image slot, which the return chain checks after
                    // appImage and before icon.
                    holder.image = ComponentParsers.parseImage(parser);
                } else if ("ig.components.screens.Screen".equals(typeName)) {
                    ScreenComponent result;
                    // ScreenComponent reads only app_id and, unlike the component types, does not
                    // call finishParsing or parseCommonField.
                    ScreenComponent item = new ScreenComponent();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            // Here the key test goes through Helpers.tokenEquals instead of
                            // currentName and nextToken. Any other key is skipped by the
                            // skipChildren call below and is not offered to a common-field parser.
                            if (Helpers.tokenEquals(parser, "app_id")) {
                                item.appId = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            }
                            parser.skipChildren();
                        }
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.screen = result;
                } else if ("wa.components.CameraView".equals(typeName)) {
                    CameraViewComponent result;
                    CameraViewComponent item = new CameraViewComponent();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            String fieldName = parser.currentName();
                            parser.nextToken();
                            if ("background_color".equals(fieldName)) {
                                // background_color is read with Helpers.readIntToken, not with
                                // Color.parseColor as in the Flexbox branch, so the two background
                                // fields may accept different inputs.
                                item.backgroundColor = Helpers.readIntToken(parser);
                            } else if ("file_name".equals(fieldName)) {
                                // file_name, overlay_type and default_camera are all stored as the
                                // payload's strings, with JSON null becoming null.
                                item.fileName = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("overlay_type".equals(fieldName)) {
                                item.overlayType = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("default_camera".equals(fieldName)) {
                                item.defaultCamera = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("on_picture_taken".equals(fieldName)) {
                                // on_picture_taken is parsed into an expression at load time.
                                item.onPictureTaken = ExpressionParser.parse(parser.currentValue());
                            } else {
                                ComponentParsers.parseCommonField(item, fieldName, parser);
                            }
                            parser.skipChildren();
                        }
                        // finishParsing runs after all CameraView fields.
                        item.finishParsing();
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.cameraView = result;
                } else if ("wa.components.ListView".equals(typeName)) {
                    ListViewComponent result;
                    // ListView is configured with property-name strings and a data-source string.
                    // This branch only stores them and reads no list items.
                    ListViewComponent item = new ListViewComponent();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            String fieldName = parser.currentName();
                            parser.nextToken();
                            if ("description_property".equals(fieldName)) {
                                // description_property, image_property and title_property are
                                // stored as given.
                                item.descriptionProperty = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("image_property".equals(fieldName)) {
                                item.imageProperty = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("hide_divider".equals(fieldName)) {
                                // hide_divider and show_touch_feedback are read with asBoolean and
                                // have no isNull branch.
                                item.hideDivider = parser.currentValue().asBoolean();
                            } else if ("json_data_source".equals(fieldName)) {
                                // json_data_source is kept as a string. This parser does not parse
                                // its contents.
                                item.jsonDataSource = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("left_decoration".equals(fieldName)) {
                                item.leftDecoration = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("on_item_selected".equals(fieldName)) {
                                // on_item_selected is stored as a parsed expression.
                                item.onItemSelected = ExpressionParser.parse(parser.currentValue());
                            } else if ("show_touch_feedback".equals(fieldName)) {
                                item.showTouchFeedback = parser.currentValue().asBoolean();
                            } else if ("title_property".equals(fieldName)) {
                                item.titleProperty = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else {
                                ComponentParsers.parseCommonField(item, fieldName, parser);
                            }
                            parser.skipChildren();
                        }
                        // finishParsing runs once the ListView object has been fully read.
                        item.finishParsing();
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.listView = result;
                } else if ("bk.components.Flexbox".equals(typeName)) {
                    FlexboxComponent result;
                    // Flexbox maps its layout names to Yoga enums here. An unknown name for
                    // direction, justify or wrap throws instead of being ignored.
                    FlexboxComponent item = new FlexboxComponent();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            String fieldName = parser.currentName();
                            parser.nextToken();
                            // This is a two-step mapping: the string picks a case index, and the
                            // index picks the Yoga value. The numbering is local to this pair of
                            // switches, so a new direction needs the same number in both. Any
                            // other string, including a differently cased "Row", throws
                            // GarvoriaParseException naming the value.
                            if ("flex_direction".equals(fieldName)) {
                                GarvoriaValue value = parser.currentValue();
                                int index;
                                switch (value.asString()) {
                                    case "column_reverse":
                                        index = 2;
                                        break;
                                    case "column":
                                        index = 0;
                                        break;
                                    case "row_reverse":
                                        index = 3;
                                        break;
                                    case "row":
                                        index = 1;
                                        break;
                                    default:
                                        index = -1;
                                        break;
                                }
                                YogaFlexDirection direction;
                                // For example, "column_reverse" gets index 2 in the first switch
                                // and COLUMN_REVERSE here.
                                switch (index) {
                                    case 0:
                                        direction = YogaFlexDirection.COLUMN;
                                        break;
                                    case 1:
                                        direction = YogaFlexDirection.ROW;
                                        break;
                                    case 2:
                                        direction = YogaFlexDirection.COLUMN_REVERSE;
                                        break;
                                    case 3:
                                        direction = YogaFlexDirection.ROW_REVERSE;
                                        break;
                                    default:
                                        throw new GarvoriaParseException(Helpers.newBuilderOf("unknown flex direction ").append(value.asString()).toString());
                                }
                                // The Yoga value is stored directly, so later code gets an enum
                                // and not a string.
                                item.flexDirection = direction;
                            } else if ("visibility".equals(fieldName)) {
                                item.visibility = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("justify_content".equals(fieldName)) {
                                // This uses the same two-step scheme as flex_direction, with six
                                // accepted names. For example, "space_evenly" gets index 4 and
                                // then YogaJustify.SPACE_EVENLY. The case numbers do not follow
                                // the order of the strings, so edits must match by number.
                                GarvoriaValue value = parser.currentValue();
                                int index;
                                switch (value.asString()) {
                                    case "center":
                                        index = 2;
                                        break;
                                    case "space_around":
                                        index = 5;
                                        break;
                                    case "space_evenly":
                                        index = 4;
                                        break;
                                    case "flex_start":
                                        index = 0;
                                        break;
                                    case "space_between":
                                        index = 3;
                                        break;
                                    case "flex_end":
                                        index = 1;
                                        break;
                                    default:
                                        index = -1;
                                        break;
                                }
                                YogaJustify justify;
                                switch (index) {
                                    case 0:
                                        justify = YogaJustify.FLEX_START;
                                        break;
                                    case 1:
                                        justify = YogaJustify.FLEX_END;
                                        break;
                                    case 2:
                                        justify = YogaJustify.CENTER;
                                        break;
                                    case 3:
                                        justify = YogaJustify.SPACE_BETWEEN;
                                        break;
                                    case 4:
                                        justify = YogaJustify.SPACE_EVENLY;
                                        break;
                                    case 5:
                                        justify = YogaJustify.SPACE_AROUND;
                                        break;
                                    default:
                                        // Any string outside the six names, such as a differently
                                        // cased "Center", ends here and throws
                                        // GarvoriaParseException.
                                        throw new GarvoriaParseException(Helpers.newBuilderOf("unknown flex justify ").append(value.asString()).toString());
                                }
                                item.justifyContent = justify;
                            } else if ("align_items".equals(fieldName)) {
                                // align_items and align_content both go through
                                // FlexboxComponent.parseAlign, so they accept the same names.
                                item.alignItems = FlexboxComponent.parseAlign(parser.currentValue().asString());
                            } else if ("align_content".equals(fieldName)) {
                                item.alignContent = FlexboxComponent.parseAlign(parser.currentValue().asString());
                            } else if ("flex_wrap".equals(fieldName)) {
                                // Both "no_wrap" and "no wrap" with a space are accepted. They get
                                // indices 0 and 1, and case 0 falls through into case 1, so both
                                // give YogaWrap.NO_WRAP.
                                String wrapName = parser.currentValue().asString();
                                int index;
                                switch (wrapName) {
                                    case "wrap":
                                        index = 2;
                                        break;
                                    case "wrap_reverse":
                                        index = 3;
                                        break;
                                    case "no wrap":
                                        index = 1;
                                        break;
                                    case "no_wrap":
                                        index = 0;
                                        break;
                                    default:
                                        index = -1;
                                        break;
                                }
                                YogaWrap wrap;
                                switch (index) {
                                    case 0:
                                    case 1:
                                        wrap = YogaWrap.NO_WRAP;
                                        break;
                                    case 2:
                                        // "wrap" gets index 2 and maps to YogaWrap.WRAP.
                                        // "wrap_reverse" gets index 3 and maps to WRAP_REVERSE.
                                        wrap = YogaWrap.WRAP;
                                        break;
                                    case 3:
                                        wrap = YogaWrap.WRAP_REVERSE;
                                        break;
                                    default:
                                        // Any other wrap string throws, with the rejected name in
                                        // the message.
                                        throw new GarvoriaParseException(Helpers.concatStrings("unknown flex wrap ", wrapName));
                                }
                                // flexWrap is set only when the key appears. Otherwise it keeps
                                // whatever FlexboxComponent starts with.
                                item.flexWrap = wrap;
                            } else if ("background_color".equals(fieldName)) {
                                // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a named color
                                // and throws IllegalArgumentException otherwise. That exception is
                                // not a GarvoriaParseException, so it reaches callers as a different
                                // type.
                                item.backgroundColor = Color.parseColor(parser.currentValue().asString());
                            } else if ("decoration".equals(fieldName)) {
                                // decoration is a nested object read through the registry as a
                                // BoxDecoration, the same type the bk.components.BoxDecoration
                                // branch builds when it is the top-level type.
                                item.decoration = (BoxDecoration) ParserRegistry.get().parse(parser, BoxDecoration.class);
                            } else if ("on_click".equals(fieldName)) {
                                // on_click is parsed into an expression here, the same as in the
                                // other components.
                                item.onClick = ExpressionParser.parse(parser.currentValue());
                            } else if ("enabled".equals(fieldName)) {
                                // enabled is read with asBoolean and has no isNull branch.
                                item.enabled = parser.currentValue().asBoolean();
                            } else if ("padding_left".equals(fieldName)) {
                                // All four paddings use Helpers.readPercentOrFloat, and each side
                                // is set only when its own key appears.
                                item.paddingLeft = Helpers.readPercentOrFloat(parser);
                            } else if ("padding_right".equals(fieldName)) {
                                item.paddingRight = Helpers.readPercentOrFloat(parser);
                            } else if ("padding_top".equals(fieldName)) {
                                item.paddingTop = Helpers.readPercentOrFloat(parser);
                            } else if ("padding_bottom".equals(fieldName)) {
                                item.paddingBottom = Helpers.readPercentOrFloat(parser);
                            } else {
                                ComponentParsers.parseCommonField(item, fieldName, parser);
                            }
                            parser.skipChildren();
                        }
                        // finishParsing runs after every Flexbox field, including the Yoga enums
                        // and paddings, has been set.
                        item.finishParsing();
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.flexbox = result;
                } else if ("bk.components.Text".equals(typeName)) {
                    TextComponent result;
                    // Text keeps its size, style and colour as raw strings, unlike the bk
                    // TextInput branch, which converts them.
                    TextComponent item = new TextComponent();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            String fieldName = parser.currentName();
                            parser.nextToken();
                            if ("on_click".equals(fieldName)) {
                                // on_click is stored as a parsed expression.
                                item.onClick = ExpressionParser.parse(parser.currentValue());
                            } else if ("text_size".equals(fieldName)) {
                                item.textSize = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("text_style".equals(fieldName)) {
                                item.textStyle = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("text_color".equals(fieldName)) {
                                item.textColor = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("text".equals(fieldName)) {
                                item.text = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("line_height_multiplier".equals(fieldName)) {
                                // line_height_multiplier is read with asFloat and wrapped in a
                                // Float. There is no isNull branch, so the value is expected to be
                                // a number.
                                item.lineHeightMultiplier = new Float(parser.currentValue().asFloat());
                            } else if ("text_align".equals(fieldName)) {
                                // text_align goes through the same Helpers.parseTextAlign used by
                                // the input components.
                                item.textAlign = Helpers.parseTextAlign(parser);
                            } else if ("font_family".equals(fieldName)) {
                                item.fontFamily = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else {
                                ComponentParsers.parseCommonField(item, fieldName, parser);
                            }
                            parser.skipChildren();
                        }
                        // finishParsing runs once all Text fields have been read.
                        item.finishParsing();
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.text = result;
                } else if ("bk.components.RichText".equals(typeName)) {
                    RichTextComponent result;
                    // bk RichText handles children the same way as the wa RichText branch but
                    // reads fewer fields itself. Keys such as text_size, text_color or text have
                    // no case here and go to the common-field parser.
                    RichTextComponent item = new RichTextComponent();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            String fieldName = parser.currentName();
                            parser.nextToken();
                            if ("children".equals(fieldName)) {
                                List<TextSpan> list;
                                // As in the wa branch, a non-array children value gives null, and
                                // null elements are left out of the list.
                                if (parser.currentToken() == GarvoriaToken.START_ARRAY) {
                                    list = new ArrayList<>();
                                    while (parser.nextToken() != GarvoriaToken.END_ARRAY) {
                                        TextSpan span = (TextSpan) ParserRegistry.get().parse(parser, TextSpan.class);
                                        if (span != null) {
                                            list.add(span);
                                        }
                                    }
                                } else {
                                    list = null;
                                }
                                item.children = list;
                            } else if ("text_align".equals(fieldName)) {
                                item.textAlign = Helpers.parseTextAlign(parser);
                            } else if ("highlight_color".equals(fieldName)) {
                                // highlight_color uses Helpers.readIntToken, the same as the
                                // StyledTextComponent branch.
                                item.highlightColor = Helpers.readIntToken(parser);
                            } else if ("line_height_multiplier".equals(fieldName)) {
                                // line_height_multiplier is read the same way as in the Text
                                // branch.
                                item.lineHeightMultiplier = new Float(parser.currentValue().asFloat());
                            } else {
                                ComponentParsers.parseCommonField(item, fieldName, parser);
                            }
                            parser.skipChildren();
                        }
                        // finishParsing runs after the span list and style fields are in place.
                        item.finishParsing();
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.richText = result;
                } else if ("bk.components.TextInput".equals(typeName)) {
                    TextInputComponent result;
                    // TextInput converts text_size, text_style and text_color right away with
                    // StyleParsers, while Text and TextSpan store the same keys as strings.
                    TextInputComponent item = new TextInputComponent();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            String fieldName = parser.currentName();
                            parser.nextToken();
                            if ("text".equals(fieldName)) {
                                item.text = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("hint".equals(fieldName)) {
                                item.hint = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("type".equals(fieldName)) {
                                // type uses StyleParsers.parseInputType, the same as the FormInput
                                // branch.
                                item.type = StyleParsers.parseInputType(parser.currentValue().asString());
                            } else if ("max_length".equals(fieldName)) {
                                item.maxLength = parser.currentValue().asInt();
                            } else if ("on_text_change".equals(fieldName)) {
                                item.onTextChange = ExpressionParser.parse(parser.currentValue());
                            } else if ("text_align".equals(fieldName)) {
                                item.textAlign = Helpers.parseTextAlign(parser);
                            } else if ("numerical_mask".equals(fieldName)) {
                                // numerical_mask is stored as the raw string, separate from any
                                // TextInputMaskExtension.
                                item.numericalMask = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("font_family".equals(fieldName)) {
                                item.fontFamily = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("text_size".equals(fieldName)) {
                                // StyleParsers.parseTextSize, parseTextStyle and parseColor each
                                // receive the value's string. None of these three has an isNull
                                // branch.
                                item.textSize = StyleParsers.parseTextSize(parser.currentValue().asString());
                            } else if ("text_style".equals(fieldName)) {
                                item.textStyle = StyleParsers.parseTextStyle(parser.currentValue().asString());
                            } else if ("text_color".equals(fieldName)) {
                                item.textColor = StyleParsers.parseColor(parser.currentValue().asString());
                            } else {
                                ComponentParsers.parseCommonField(item, fieldName, parser);
                            }
                            parser.skipChildren();
                        }
                        // finishParsing runs after every TextInput field.
                        item.finishParsing();
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.textInput = result;
                } else if ("bk.components.TextSpan".equals(typeName)) {
                    TextSpan result;
                    // TextSpan has no common-field fallback and no finishParsing call, so keys it
                    // does not list are simply skipped.
                    TextSpan item = new TextSpan();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            String fieldName = parser.currentName();
                            parser.nextToken();
                            if ("text".equals(fieldName)) {
                                item.text = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("text_provider".equals(fieldName)) {
                                // text_provider is a nested model read through the registry as a
                                // TextProvider. The registry starts on the value's first token.
                                item.textProvider = (TextProvider) ParserRegistry.get().parse(parser, TextProvider.class);
                            } else if ("text_size".equals(fieldName)) {
                                item.textSize = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("text_color".equals(fieldName)) {
                                item.textColor = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("text_style".equals(fieldName)) {
                                item.textStyle = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("on_click".equals(fieldName)) {
                                // on_click on a span is stored as a parsed expression, the same as
                                // on whole components.
                                item.onClick = ExpressionParser.parse(parser.currentValue());
                            }
                            parser.skipChildren();
                        }
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.textSpan = result;
                } else if ("bk.components.BoxDecoration".equals(typeName)) {
                    BoxDecoration result;
                    // BoxDecoration reads only its listed keys. Others are skipped, since there is
                    // no common-field fallback.
                    BoxDecoration item = new BoxDecoration();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            String fieldName = parser.currentName();
                            parser.nextToken();
                            if ("corner_fill_color".equals(fieldName)) {
                                // The corner fill and border colours use Helpers.readIntToken,
                                // while the radius, border width and elevation use
                                // Helpers.readFloatToken.
                                item.cornerFillColor = Helpers.readIntToken(parser);
                            } else if ("corner_radius".equals(fieldName)) {
                                item.cornerRadius = Helpers.readFloatToken(parser);
                            } else if ("border_width".equals(fieldName)) {
                                item.borderWidth = Helpers.readFloatToken(parser);
                            } else if ("border_color".equals(fieldName)) {
                                item.borderColor = Helpers.readIntToken(parser);
                            } else if ("clipping".equals(fieldName)) {
                                // clipping is read with asBoolean and has no isNull branch.
                                item.clipping = parser.currentValue().asBoolean();
                            } else if ("elevation".equals(fieldName)) {
                                item.elevation = Helpers.readFloatToken(parser);
                            } else if ("background".equals(fieldName)) {
                                // background and foreground are each nested DrawableModel objects
                                // parsed through the registry. The skipChildren that follows then
                                // passes their closing token.
                                item.background = (DrawableModel) ParserRegistry.get().parse(parser, DrawableModel.class);
                            } else if ("foreground".equals(fieldName)) {
                                item.foreground = (DrawableModel) ParserRegistry.get().parse(parser, DrawableModel.class);
                            }
                            parser.skipChildren();
                        }
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.boxDecoration = result;
                } else if ("bk.components.internal.Shadow".equals(typeName)) {
                    ShadowComponent result;
                    // Shadow wraps one child component and attaches a render callback to it.
                    ShadowComponent item = new ShadowComponent();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            String fieldName = parser.currentName();
                            parser.nextToken();
                            if ("id".equals(fieldName)) {
                                // id is read as a long with asLong.
                                item.id = parser.currentValue().asLong();
                            } else if ("init_state".equals(fieldName)) {
                                // init_state is stored as a parsed expression.
                                item.initState = ExpressionParser.parse(parser.currentValue());
                            } else if ("child".equals(fieldName)) {
                                // child is parsed through the registry as a Component, starting on
                                // the value's first token.
                                item.child = (Component) ParserRegistry.get().parse(parser, Component.class);
                            }
                            parser.skipChildren();
                        }
                        // The callback is built after the loop, so it gets the finished
                        // ShadowComponent whatever order id, init_state and child came in. This
                        // step expects the payload to have supplied a child.
                        item.child.setRenderCallback(new ShadowRenderCallback(item));
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.shadow = result;
                } else if ("bk.components.TextInputMaskExtension".equals(typeName)) {
                    TextInputMaskExtension result;
                    TextInputMaskExtension item = new TextInputMaskExtension();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            // Only the mask key is read. Its value is stored as a string or null,
                            // and every other key is skipped.
                            if (Helpers.tokenEquals(parser, "mask")) {
                                item.mask = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            }
                            parser.skipChildren();
                        }
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.textInputMask = result;
                } else if ("bk.components.ColorDrawable".equals(typeName)) {
                    ColorDrawableModel result;
                    ColorDrawableModel item = new ColorDrawableModel();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            if (Helpers.tokenEquals(parser, "color")) {
                                // Color.parseColor adds full alpha to a six-digit hex value, so
                                // "#FF0000" becomes 0xFFFF0000. Values it rejects throw
                                // IllegalArgumentException, not GarvoriaParseException.
                                item.color = Color.parseColor(parser.currentValue().asString());
                            }
                            parser.skipChildren();
                        }
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.colorDrawable = result;
                } else if ("bk.components.StateDrawable".equals(typeName)) {
                    StateDrawableModel result;
                    StateDrawableModel item = new StateDrawableModel();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            // state_items is the only key read here. The value must be an array,
                            // or stateItems is set to null.
                            if (Helpers.tokenEquals(parser, "state_items")) {
                                List<StateDrawableItem> list;
                                if (parser.currentToken() == GarvoriaToken.START_ARRAY) {
                                    list = new ArrayList<>();
                                    while (parser.nextToken() != GarvoriaToken.END_ARRAY) {
                                        // Each element is parsed through the registry as a
                                        // BaseStateItem, stored as a StateDrawableItem, and
                                        // dropped if it is null.
                                        StateDrawableItem stateItem = (StateDrawableItem) ParserRegistry.get().parse(parser, BaseStateItem.class);
                                        if (stateItem != null) {
                                            list.add(stateItem);
                                        }
                                    }
                                } else {
                                    list = null;
                                }
                                item.stateItems = list;
                            }
                            parser.skipChildren();
                        }
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.stateDrawable = result;
                } else if ("bk.components.StateDrawableItem".equals(typeName)) {
                    StateDrawableItem result;
                    StateDrawableItem item = new StateDrawableItem();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            String fieldName = parser.currentName();
                            parser.nextToken();
                            if ("state".equals(fieldName)) {
                                // state is kept as a raw string. This branch does not check it
                                // against known state names.
                                item.state = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("drawable".equals(fieldName)) {
                                // drawable is a nested DrawableModel parsed through the registry.
                                item.drawable = (DrawableModel) ParserRegistry.get().parse(parser, DrawableModel.class);
                            }
                            parser.skipChildren();
                        }
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.stateDrawableItem = result;
                } else if ("bk.components.RippleDrawable".equals(typeName)) {
                    RippleDrawableModel result;
                    RippleDrawableModel item = new RippleDrawableModel();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            String fieldName = parser.currentName();
                            parser.nextToken();
                            if ("ripple_color".equals(fieldName)) {
                                // ripple_color also uses Color.parseColor, so named colours such
                                // as "red" are accepted as well as hex strings.
                                item.rippleColor = Color.parseColor(parser.currentValue().asString());
                            } else if ("content".equals(fieldName)) {
                                // content and fallback are each nested DrawableModel objects
                                // parsed through the registry.
                                item.content = (DrawableModel) ParserRegistry.get().parse(parser, DrawableModel.class);
                            } else if ("fallback".equals(fieldName)) {
                                item.fallback = (DrawableModel) ParserRegistry.get().parse(parser, DrawableModel.class);
                            }
                            parser.skipChildren();
                        }
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.rippleDrawable = result;
                } else if ("bk.components.internal.Merge".equals(typeName)) {
                    MergeModel result;
                    MergeModel item = new MergeModel();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            // children must be an array of components. Null results are dropped,
                            // and a non-array value sets children to null.
                            if (Helpers.tokenEquals(parser, "children")) {
                                List<Component> list;
                                if (parser.currentToken() == GarvoriaToken.START_ARRAY) {
                                    list = new ArrayList<>();
                                    while (parser.nextToken() != GarvoriaToken.END_ARRAY) {
                                        // Each child is parsed as a Component through the
                                        // registry, starting on that element's first token.
                                        Component child = (Component) ParserRegistry.get().parse(parser, Component.class);
                                        if (child != null) {
                                            list.add(child);
                                        }
                                    }
                                } else {
                                    list = null;
                                }
                                item.children = list;
                            }
                            parser.skipChildren();
                        }
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.merge = result;
                } else if ("bk.components.internal.Action".equals(typeName)) {
                    ActionModel result;
                    ActionModel item = new ActionModel();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            if (Helpers.tokenEquals(parser, "handler")) {
                                // handler is the only field read, and it is stored as a parsed
                                // expression.
                                item.handler = ExpressionParser.parse(parser.currentValue());
                            }
                            parser.skipChildren();
                        }
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.action = result;
                } else if ("bk.components.internal.Inflatable".equals(typeName)) {
                    InflatableModel result;
                    InflatableModel item = new InflatableModel();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            if (Helpers.tokenEquals(parser, "inflate_callback")) {
                                // inflate_callback is the only field read, and it is kept as a
                                // parsed expression.
                                item.inflateCallback = ExpressionParser.parse(parser.currentValue());
                            }
                            parser.skipChildren();
                        }
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.inflatable = result;
                } else if ("bk.components.Collection".equals(typeName)) {
                    CollectionComponent result;
                    // Collection parses its snap settings into enums here and throws on unknown
                    // names. Its other keys go to the common-field parser.
                    CollectionComponent item = new CollectionComponent();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            String fieldName = parser.currentName();
                            parser.nextToken();
                            if ("direction".equals(fieldName)) {
                                // direction stays a string. It is not mapped to a Yoga or snap
                                // enum.
                                item.direction = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("snap".equals(fieldName)) {
                                SnapGravity gravity;
                                // For example, "none" gets index 3 and then SnapGravity.NONE. Any
                                // string outside start, center, end and none throws
                                // GarvoriaParseException.
                                String gravityName = parser.currentValue().asString();
                                int index;
                                switch (gravityName) {
                                    case "center":
                                        index = 1;
                                        break;
                                    case "end":
                                        index = 2;
                                        break;
                                    case "none":
                                        index = 3;
                                        break;
                                    case "start":
                                        index = 0;
                                        break;
                                    default:
                                        index = -1;
                                        break;
                                }
                                switch (index) {
                                    case 0:
                                        gravity = SnapGravity.START;
                                        break;
                                    case 1:
                                        gravity = SnapGravity.CENTER;
                                        break;
                                    case 2:
                                        gravity = SnapGravity.END;
                                        break;
                                    case 3:
                                        gravity = SnapGravity.NONE;
                                        break;
                                    default:
                                        throw new GarvoriaParseException(Helpers.concatStrings("can't parse unknown snap gravity: ", gravityName));
                                }
                                item.snap = gravity;
                            } else if ("snap_style".equals(fieldName)) {
                                SnapStyle snapStyle;
                                String styleName = parser.currentValue().asString();
                                int index;
                                // Only "linear" and "pager" are accepted; anything else throws
                                // GarvoriaParseException.
                                switch (styleName) {
                                    case "linear":
                                        index = 0;
                                        break;
                                    case "pager":
                                        index = 1;
                                        break;
                                    default:
                                        index = -1;
                                        break;
                                }
                                switch (index) {
                                    case 0:
                                        snapStyle = SnapStyle.LINEAR;
                                        break;
                                    case 1:
                                        snapStyle = SnapStyle.PAGER;
                                        break;
                                    default:
                                        throw new GarvoriaParseException(Helpers.concatStrings("can't parse unknown snap style: ", styleName));
                                }
                                item.snapStyle = snapStyle;
                            } else if ("item_spacing".equals(fieldName)) {
                                // item_spacing, spacing_before and spacing_after are all read with
                                // Helpers.readFloatToken.
                                item.itemSpacing = Helpers.readFloatToken(parser);
                            } else if ("spacing_before".equals(fieldName)) {
                                item.spacingBefore = Helpers.readFloatToken(parser);
                            } else if ("spacing_after".equals(fieldName)) {
                                item.spacingAfter = Helpers.readFloatToken(parser);
                            } else if ("scroll_check_direction".equals(fieldName)) {
                                // scroll_check_direction is read as a plain int with asInt.
                                item.scrollCheckDirection = parser.currentValue().asInt();
                            } else if ("on_scroll".equals(fieldName)) {
                                // on_scroll and on_scroll_snap are stored as parsed expressions.
                                item.onScroll = ExpressionParser.parse(parser.currentValue());
                            } else if ("on_scroll_snap".equals(fieldName)) {
                                item.onScrollSnap = ExpressionParser.parse(parser.currentValue());
                            } else if ("supports_sticky_headers".equals(fieldName)) {
                                // supports_sticky_headers is read with asBoolean and has no isNull
                                // branch.
                                item.supportsStickyHeaders = parser.currentValue().asBoolean();
                            } else {
                                ComponentParsers.parseCommonField(item, fieldName, parser);
                            }
                            parser.skipChildren();
                        }
                        // finishParsing runs after the snap enums, spacings and handlers are set.
                        item.finishParsing();
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.collection = result;
                } else if ("bk.components.Switch".equals(typeName)) {
                    SwitchComponent result;
                    SwitchComponent item = new SwitchComponent();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            String fieldName = parser.currentName();
                            parser.nextToken();
                            if ("checked".equals(fieldName)) {
                                // checked is the only field Switch reads itself. The rest go to
                                // the common-field parser.
                                item.checked = parser.currentValue().asBoolean();
                            } else {
                                ComponentParsers.parseCommonField(item, fieldName, parser);
                            }
                            parser.skipChildren();
                        }
                        item.finishParsing();
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.switchComponent = result;
                } else if ("bk.components.ProgressBar".equals(typeName)) {
                    ProgressBarComponent result;
                    ProgressBarComponent item = new ProgressBarComponent();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            String fieldName = parser.currentName();
                            parser.nextToken();
                            // ProgressBar has no fields of its own, so every key goes straight to
                            // the common-field parser before the usual skip.
                            ComponentParsers.parseCommonField(item, fieldName, parser);
                            parser.skipChildren();
                        }
                        item.finishParsing();
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.progressBar = result;
                } else if ("bk.components.AccessibilityExtension".equals(typeName)) {
                    AccessibilityExtension result;
                    AccessibilityExtension item = new AccessibilityExtension();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            String fieldName = parser.currentName();
                            parser.nextToken();
                            // There is no common-field fallback, so only enabled, label and role
                            // are read. enabled uses asBoolean and has no isNull branch.
                            if ("enabled".equals(fieldName)) {
                                item.enabled = parser.currentValue().asBoolean();
                            } else if ("label".equals(fieldName)) {
                                item.label = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            } else if ("role".equals(fieldName)) {
                                item.role = parser.currentValue().isNull() ? null : parser.currentValue().asString();
                            }
                            parser.skipChildren();
                        }
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.accessibility = result;
                } else if ("bk.components.DatetimeTextProvider".equals(typeName)) {
                    DatetimeTextProvider result;
                    DatetimeTextProvider item = new DatetimeTextProvider();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            String fieldName = parser.currentName();
                            parser.nextToken();
                            if ("timestamp".equals(fieldName)) {
                                // timestamp is treated as seconds. The multiply by 1000 after the
                                // loop turns it into the epoch milliseconds that DateFormat
                                // formats.
                                item.timestamp = parser.currentValue().asLong();
                            } else if ("type".equals(fieldName)) {
                                DatetimeTextProvider.Type parsedType;
                                // type accepts only "date", "time" and "datetime", which get
                                // indices 0, 1 and 2. Anything else throws GarvoriaParseException.
                                String typeValue = parser.currentValue().asString();
                                int index;
                                switch (typeValue) {
                                    case "date":
                                        index = 0;
                                        break;
                                    case "time":
                                        index = 1;
                                        break;
                                    case "datetime":
                                        index = 2;
                                        break;
                                    default:
                                        index = -1;
                                        break;
                                }
                                switch (index) {
                                    case 0:
                                        parsedType = DatetimeTextProvider.Type.DATE;
                                        break;
                                    case 1:
                                        parsedType = DatetimeTextProvider.Type.TIME;
                                        break;
                                    case 2:
                                        parsedType = DatetimeTextProvider.Type.DATETIME;
                                        break;
                                    default:
                                        throw new GarvoriaParseException(Helpers.concatStrings("Can't parse unknown datetime type: ", typeValue));
                                }
                                item.type = parsedType;
                            } else if ("format".equals(fieldName)) {
                                // For example, "long" gets index 2 and then DateFormat.LONG. The
                                // four names map to the four java.text.DateFormat style constants.
                                String formatName = parser.currentValue().asString();
                                int index;
                                switch (formatName) {
                                    case "medium":
                                        index = 1;
                                        break;
                                    case "full":
                                        index = 3;
                                        break;
                                    case "long":
                                        index = 2;
                                        break;
                                    case "short":
                                        index = 0;
                                        break;
                                    default:
                                        index = -1;
                                        break;
                                }
                                int style;
                                switch (index) {
                                    case 0:
                                        style = DateFormat.SHORT;
                                        break;
                                    case 1:
                                        style = DateFormat.MEDIUM;
                                        break;
                                    case 2:
                                        style = DateFormat.LONG;
                                        break;
                                    case 3:
                                        style = DateFormat.FULL;
                                        break;
                                    default:
                                        throw new GarvoriaParseException(Helpers.concatStrings("Can't parse unknown datetime format: ", formatName));
                                }
                                // format holds the DateFormat style int, not the name from the
                                // payload.
                                item.format = style;
                            }
                            parser.skipChildren();
                        }
                        // The formatter is chosen only after the loop, so type and format may
                        // appear in either order. For DATETIME, the same style is used for both
                        // the date and time parts.
                        DatetimeTextProvider.Type type = item.type;
                        int formatStyle = item.format;
                        DateFormat dateFormat;
                        switch (type) {
                            case DATE:
                                // The DateFormat factory methods use the JVM's default locale, so
                                // the text depends on the device settings when the payload is
                                // parsed.
                                dateFormat = DateFormat.getDateInstance(formatStyle);
                                break;
                            case TIME:
                                dateFormat = DateFormat.getTimeInstance(formatStyle);
                                break;
                            case DATETIME:
                                dateFormat = DateFormat.getDateTimeInstance(formatStyle, formatStyle);
                                break;
                            default:
                                throw new IllegalArgumentException(Helpers.concatObject("Unknown dateformat type: ", type));
                        }
                        // The text is computed once, in the default time zone. For example,
                        // timestamp 86400 becomes 86,400,000 ms, one day after the epoch, and type
                        // date with format short prints that instant's date in the locale's short
                        // form.
                        item.formattedText = dateFormat.format(Long.valueOf(item.timestamp * 1000L));
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.datetimeTextProvider = result;
                } else if ("bk.components.GradientDrawable".equals(typeName)) {
                    GradientDrawableModel result;
                    GradientDrawableModel item = new GradientDrawableModel();
                    if (parser.currentToken() == GarvoriaToken.START_OBJECT) {
                        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
                            String fieldName = parser.currentName();
                            parser.nextToken();
                            if ("begin_color".equals(fieldName)) {
                                // begin_color, middle_color and end_color use
                                // StyleParsers.parseColor, not Color.parseColor as the
                                // ColorDrawable and RippleDrawable branches do.
                                item.beginColor = StyleParsers.parseColor(parser.currentValue().asString());
                            } else if ("middle_color".equals(fieldName)) {
                                item.middleColor = StyleParsers.parseColor(parser.currentValue().asString());
                            } else if ("end_color".equals(fieldName)) {
                                item.endColor = StyleParsers.parseColor(parser.currentValue().asString());
                            } else if ("orientation".equals(fieldName)) {
                                // Only four of GradientDrawable.Orientation's directions are
                                // accepted, e.g. "bottom_left_to_top_right" gives BL_TR. Any other
                                // name throws GarvoriaParseException with the name in the message.
                                GradientDrawable.Orientation orientation;
                                String orientationName = parser.currentValue().asString();
                                int index;
                                switch (orientationName) {
                                    case "bottom_left_to_top_right":
                                        index = 2;
                                        break;
                                    case "top_to_bottom":
                                        index = 0;
                                        break;
                                    case "top_left_to_bottom_right":
                                        index = 3;
                                        break;
                                    case "left_to_right":
                                        index = 1;
                                        break;
                                    default:
                                        index = -1;
                                        break;
                                }
                                switch (index) {
                                    case 0:
                                        orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                                        break;
                                    case 1:
                                        orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                                        break;
                                    case 2:
                                        orientation = GradientDrawable.Orientation.BL_TR;
                                        break;
                                    case 3:
                                        orientation = GradientDrawable.Orientation.TL_BR;
                                        break;
                                    default:
                                        throw new GarvoriaParseException(Helpers.concatStrings("can't parse orientation value: ", orientationName));
                                }
                                // orientation keeps whatever GradientDrawableModel starts with
                                // when the key is missing.
                                item.orientation = orientation;
                            }
                            parser.skipChildren();
                        }
                        result = item;
                    } else {
                        parser.skipChildren();
                        result = null;
                    }
                    holder.gradientDrawable = result;
                }
                // For an unrecognised type name, this skips the value that no branch read, so the
                // loop resumes at the next type name.
                parser.skipChildren();
            }
            // The holder carries every type parsed from the payload, but only one of them is
            // returned below.
            parsedHolder = holder;
        } else {
            parser.skipChildren();
            // With no holder, none of the slot checks below can be reached by reading a filled
            // slot.
            parsedHolder = null;
        }
        // The checks below follow a fixed field order, not the order the keys appear in the
        // payload. Types that lose to an earlier check are parsed but dropped from the result.
        Assert.check(parsedHolder);
        // Return the first component type that was present in the data
        if (parsedHolder.appImage != null) {
            return parsedHolder.appImage;
        }
        if (parsedHolder.image != null) {
            return parsedHolder.image;
        }
        // icon is checked after image, even though its branch is tested before image during
        // parsing.
        if (parsedHolder.icon != null) {
            return parsedHolder.icon;
        }
        if (parsedHolder.codeInput != null) {
            return parsedHolder.codeInput;
        }
        if (parsedHolder.datePicker != null) {
            return parsedHolder.datePicker;
        }
        if (parsedHolder.shadowView != null) {
            return parsedHolder.shadowView;
        }
        if (parsedHolder.formInput != null) {
            return parsedHolder.formInput;
        }
        if (parsedHolder.countDownTimer != null) {
            return parsedHolder.countDownTimer;
        }
        if (parsedHolder.styledText != null) {
            return parsedHolder.styledText;
        }
        if (parsedHolder.screen != null) {
            return parsedHolder.screen;
        }
        if (parsedHolder.cameraView != null) {
            return parsedHolder.cameraView;
        }
        if (parsedHolder.listView != null) {
            return parsedHolder.listView;
        }
        // For example, a payload holding both bk.components.Text and bk.components.Flexbox returns
        // the Flexbox, because this check comes before text, whatever the key order.
        if (parsedHolder.flexbox != null) {
            return parsedHolder.flexbox;
        }
        if (parsedHolder.text != null) {
            return parsedHolder.text;
        }
        if (parsedHolder.richText != null) {
            return parsedHolder.richText;
        }
        if (parsedHolder.textInput != null) {
            return parsedHolder.textInput;
        }
        if (parsedHolder.textSpan != null) {
            return parsedHolder.textSpan;
        }
        if (parsedHolder.boxDecoration != null) {
            return parsedHolder.boxDecoration;
        }
        if (parsedHolder.shadow != null) {
            // shadow is checked after the text and decoration types, so a payload that also holds
            // one of those returns that type instead.
            return parsedHolder.shadow;
        }
        if (parsedHolder.colorDrawable != null) {
            return parsedHolder.colorDrawable;
        }
        if (parsedHolder.stateDrawable != null) {
            return parsedHolder.stateDrawable;
        }
        if (parsedHolder.stateDrawableItem != null) {
            return parsedHolder.stateDrawableItem;
        }
        if (parsedHolder.rippleDrawable != null) {
            return parsedHolder.rippleDrawable;
        }
        if (parsedHolder.merge != null) {
            return parsedHolder.merge;
        }
        if (parsedHolder.action != null) {
            return parsedHolder.action;
        }
        if (parsedHolder.inflatable != null) {
            return parsedHolder.inflatable;
        }
        if (parsedHolder.collection != null) {
            return parsedHolder.collection;
        }
        if (parsedHolder.switchComponent != null) {
            return parsedHolder.switchComponent;
        }
        if (parsedHolder.progressBar != null) {
            return parsedHolder.progressBar;
        }
        if (parsedHolder.textInputMask != null) {
            return parsedHolder.textInputMask;
        }
        if (parsedHolder.accessibility != null) {
            return parsedHolder.accessibility;
        }
        if (parsedHolder.datetimeTextProvider != null) {
            return parsedHolder.datetimeTextProvider;
        }
        if (parsedHolder.gradientDrawable != null) {
            return parsedHolder.gradientDrawable;
        }
        // This is reached when no slot is filled: an empty object, only unknown type names, or
        // recognised names whose values were not objects.
        throw new IOException("unknown garvoria data type");
    }
}
