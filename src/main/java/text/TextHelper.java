package text;

/**
 * Base of the module list's binders (app.module.adapter.ContentBinder, FooterBinder, HeaderBinder,
 * ItemBinder, StateBinder): each extends it and adds the binding it holds.
 */
public class TextHelper {
}
