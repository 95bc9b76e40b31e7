/*
 * Works through labels, messages and what's-this items in an admin session. A Java constant is
 * refused outside the application designer mode. So makeAndChange runs with the static
 * AppCompilerDirectives.APPDESIGNER flag set, and the flag is reset in finally for the other
 * tests. It makes items with item(), adds German texts with text(), and checks what the dictionary
 * returns after each save, change and delete. A second test checks a label text of the data, the
 * display text of template values, and the refusal of an attribute id that has no definition.
 */
package com.hp.idk.rep;

import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

import org.junit.jupiter.api.Test;

/**
 * Labels, messages and what's-this texts (LocalizableItem, Label, Message, Whatsthis) made with their
 * texts per language (ApplicationText, LabelLocale, MessageLocale, WhatsThisLocale): the application
 * designer gives them their Java constants, which are unique, the session's dictionary gets each text
 * saved, and a text read is no longer new (ApplicationTextStatus).
 */
class LabelMessageTest extends AppClientTest
{
	private static final long LABEL = 205L;
	private static final long LABEL_TEXT = 281478960000410L;
	private static final long MESSAGE = 281478960000420L;
	private static final long MESSAGE_TEXT = 281478960000430L;
	private static final long WHATS_THIS = 281478960000440L;
	private static final long WHATS_THIS_TEXT = 281478960000450L;
	private static final long NAME = 281478465519712L;
	private static final long JAVA_CONSTANT = 281478465847387L;
	private static final long ITEM = 281478465716323L;
	private static final long TEXT = 281478465716320L;
	private static final long LANGUAGE = 281478465716325L;
	private static final long STATUS = 281478485114983L;
	private static final AppOID STATUS_NEW = new AppOID(281478960000481L);
	private static final AppOID STATUS_READ = new AppOID(281478960000482L);
	private static final AppOID GERMAN = new AppOID(1031L);
	private static final AppOID CUSTOMER_ORDER = new AppOID(281478950000901L);
	private static final long TEMPLATE = 81687L;
	private static final long TEMPLATE_ENTITY = 81692L;
	private static final long TEMPLATE_VALUES = 81795L;
	private static final long VALUE_ATTRIBUTE = 81771L;
	private static final long VALUE_VALUE = 81776L;
	private static final long VALUE_TEMPLATE = 281478711672833L;
	private static final long DISPLAY_VALUE = 281478770589700L;
	private static final long PROBLEM = 281478940000100L;
	private static final long PROBLEM_DEADLINE = 281478940000105L;
	private static final AppOID PRINTER_PROBLEM = new AppOID(281478940000701L);
	private static final long PROPERTIES_PER_ENTITY = 281478950000140L;
	private static final long PROPERTIES_ATTRIBUTE = 281481099935745L;

	@Test
	void itemsAreMadeWithTheirTextsPerLanguage()
	{
		AppSession admin = logIn();
		AppDictionary dictionary = admin.getDictionary();
		IAppEntity label = admin.getEntityHome(LABEL).openNew(selection(NAME, JAVA_CONSTANT));
		// Without designer mode the constant field is refused with the id that
		// RegistrationSessionServerTest names as a change to a read-only field.
		assertEquals(337313793L, assertThrows(AppException.class, () -> label.setValue(JAVA_CONSTANT, "LBL_NIGHT_SHIFT")).getId());
		AppCompilerDirectives.APPDESIGNER = true;
		try
		{
			makeAndChange(admin, dictionary);
		}
		finally
		{
			AppCompilerDirectives.APPDESIGNER = false;
		}
	}

	@Test
	void theLabelsAndMessagesTheCodeShowsHaveTheirTexts()
	{
		AppSession admin = logIn();
		// A label of the data is looked up by its id and returns its English text.
		assertEquals("Customer order", admin.getDictionary().getLabelText(CUSTOMER_ORDER));

		// a template value of a date is a number of days from the day the template is applied
		AppAttributeSelection selection = selection(TEMPLATE_ENTITY);
		selection.putValue(TEMPLATE_VALUES, TemplateValues.getAttributeSelection());
		IAppEntity template = admin.getEntityHome(TEMPLATE).openNew(selection);
		// The template's entity is set first, since the value below names one of the problem's
		// attributes.
		template.setDefault(TEMPLATE_ENTITY, new AppOID(PROBLEM));
		IAppEntity deadline = template.getValueAsSet(TEMPLATE_VALUES).addNew(TemplateValues.getAttributeSelection());
		deadline.setValue(VALUE_ATTRIBUTE, new AppOID(PROBLEM_DEADLINE));
		deadline.setValue(VALUE_VALUE, "3");
		// The value "3" shows as "From today: 3 days", and "1" gives the singular "From today: 1
		// day".
		assertEquals("From today: 3 days", deadline.getValue(DISPLAY_VALUE));
		deadline.setValue(VALUE_VALUE, "1");
		assertEquals("From today: 1 day", deadline.getValue(DISPLAY_VALUE));
		// Once a template is chosen for the value, the display shows that template's name instead
		// of a number of days.
		deadline.setValue(VALUE_TEMPLATE, PRINTER_PROBLEM);
		assertEquals("Template: Printer problem", deadline.getValue(DISPLAY_VALUE));

		// an attribute chosen that has no definition record (no attribute has the id)
		IAppEntity properties = admin.getEntityHome(PROPERTIES_PER_ENTITY).openNew(selection(PROPERTIES_ATTRIBUTE));
		AppException refused = assertThrows(AppException.class, () -> properties.setValue(PROPERTIES_ATTRIBUTE, new AppOID(9299L)));
		// Both the refusal's id and its message are checked.
		assertEquals(4474929155L, refused.getId());
		assertEquals("The attribute chosen does not exist.", refused.getMessage());
	}

	/**
	 * Makes and changes the items as the application designer, who gives them their Java constants.
	 */
	private static void makeAndChange(AppSession admin, AppDictionary dictionary)
	{
		IAppEntity night = item(admin, LABEL, "Night shift", "LBL_NIGHT_SHIFT");
		// Before any text of another language exists, the label's name is its text.
		assertEquals("Night shift", dictionary.getLabelText(night.getID()));
		IAppEntity late = admin.getEntityHome(LABEL).openNew(selection(NAME, JAVA_CONSTANT));
		late.setValue(NAME, "Late shift");
		// A second label may not reuse a constant, and it gets a refusal id other than that of the
		// read-only field.
		assertEquals(71368L, assertThrows(AppException.class, () -> late.setValue(JAVA_CONSTANT, "LBL_NIGHT_SHIFT")).getId());
		late.setValue(JAVA_CONSTANT, "LBL_LATE_SHIFT");
		late.saveEdit();

		// the texts are made by the system, not by a user; a text read is no longer new
		AppEntityHome labelTexts = admin.getEntityHome(LABEL_TEXT);
		// A user may not make a label text: the id is the one RegistrationSessionServerTest names
		// as a refused new record.
		assertEquals(1005125633L, assertThrows(AppException.class, () -> labelTexts.openNew(selection(TEXT))).getId());
		IAppEntity german = text(admin, LABEL_TEXT, night.getID(), "Nachtschicht");
		// Once the German text is saved, the dictionary returns it in place of the name.
		assertEquals("Nachtschicht", dictionary.getLabelText(night.getID()));
		IAppEntity read = labelTexts.open(german.getID(), selection(ITEM, TEXT, STATUS));
		// A text just made has the status new. beginEdit alone turns it to read, before any change
		// is saved.
		assertEquals(STATUS_NEW, read.getSubOID(STATUS));
		read.beginEdit();
		assertEquals(STATUS_READ, read.getSubOID(STATUS));
		read.setValue(TEXT, "Nachtdienst");
		read.saveEdit();
		// The changed text reaches the dictionary at once, without a new session.
		assertEquals("Nachtdienst", dictionary.getLabelText(night.getID()));
		read.destroy();
		// After the German text is deleted, the label still has one text that text() did not make.
		assertEquals(1, labelTexts.count(new AppWhere(ITEM, night.getID())));

		IAppEntity ended = item(admin, MESSAGE, "The night shift has ended.", "MSG_NIGHT_SHIFT_ENDED");
		// Messages are looked up by their id as a long, labels by the AppOID.
		assertEquals("The night shift has ended.", dictionary.getMessageText(ended.getID().longValue()));
		text(admin, MESSAGE_TEXT, ended.getID(), "Die Nachtschicht ist zu Ende.");
		assertEquals("Die Nachtschicht ist zu Ende.", dictionary.getMessageText(ended.getID().longValue()));
		IAppEntity help = item(admin, WHATS_THIS, "The shift of the night", "WHATS_THIS_NIGHT_SHIFT");
		text(admin, WHATS_THIS_TEXT, help.getID(), "Die Schicht der Nacht");

		// changed and deleted
		late.beginEdit();
		late.setValue(NAME, "Evening shift");
		late.saveEdit();
		assertEquals("Evening shift", dictionary.getLabelText(late.getID()));
		// Destroying the late shift takes the count of labels below back to the night shift and
		// the data's labels.
		late.destroy();
		assertEquals(4, admin.getEntityHome(LABEL).count(null));	// the night shift and the three labels of the data
	}

	/**
	 * Sets the name before the constant and saves. It only works in designer mode, since the
	 * constant is refused otherwise.
	 */
	private static IAppEntity item(AppSession session, long entity, String name, String constant)
	{
		IAppEntity item = session.getEntityHome(entity).openNew(selection(NAME, JAVA_CONSTANT));
		item.setValue(NAME, name);
		item.setValue(JAVA_CONSTANT, constant);
		item.saveEdit();
		return item;
	}

	/**
	 * Makes the German text of an item, as the system does.
	 */
	private static IAppEntity text(AppSession session, long entity, AppOID item, String text)
	{
		// Unlike the plain openNew of a text, which is refused, this one with false is accepted.
		// The item and language are set the same way before the text and the save.
		IAppEntity result = session.getEntityHome(entity).openNew(selection(ITEM, TEXT, LANGUAGE, STATUS), false);
		result.setValue(ITEM, item, false);
		result.setValue(LANGUAGE, GERMAN, false);
		result.setValue(TEXT, text);
		result.saveEdit();
		return result;
	}
}
