package com.hp.ifc.rep;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.ifc.types.AppOID;

import org.junit.jupiter.api.Test;

/**
 * The text of an exception is the message of the dictionary with its
 * parameters filled in, in the language of the dictionary asked for; an id
 * parameter shows the text the dictionary holds for it.
 */
class AppExceptionTest
{
	@Test
	void messageTextComesFromTheDictionaryWithItsParameters()
	{
		AppDictionary english = AppDictionary.getInstance(1033);
		AppDictionary dutch = AppDictionary.getInstance(1043);
		// The same id in both dictionaries, so only the dictionary asked for decides the text.
		english.putMessageText(new AppOID(4711L), "The value %1 is not allowed for %2.");
		dutch.putMessageText(new AppOID(4711L), "De waarde %1 is niet toegestaan voor %2.");
		english.putLabelText(new AppOID(4712L), "the priority");
		dutch.putLabelText(new AppOID(4712L), "de prioriteit");

		// %1 takes the string as it is; %2, an id, shows the label text of that id in the
		// dictionary.
		AppException e = AppMsg.create(4711L, "42", new AppOID(4712L));

		assertEquals(4711L, e.getId());
		assertEquals("The value 42 is not allowed for the priority.", e.getMessage(english));
		assertEquals("De waarde 42 is niet toegestaan voor de prioriteit.", e.getMessage(dutch));
		// With no dictionary given, the text is that of dictionary 1043.
		assertEquals("De waarde 42 is niet toegestaan voor de prioriteit.", e.getMessage());
	}
}
