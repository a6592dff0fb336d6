package com.calnera.MCADIntegration.utils;

/**
 * Checks names, titles and file names against the characters the global config object does not
 * allow. The entity types are those of its unsupported character mapping: "busname",
 * "familybusname", "instancebusname", "foldername", "title", "familytitle", "instancetitle" and
 * "filename".
 */
public class MCADNameValidationUtil
{
	/**
	 * Names that are only a path step and cannot stand for an object or folder.
	 */
	private static final String[] SPECIAL_STRINGS = { ".", ".." };

	/**
	 * True when the name has none of the characters configured for the entity type (none
	 * configured allows every character) and passes isValidForSpecialStringAndCharacter.
	 */
	public static boolean isValidNameForEntityType(String name, String entityType, MCADGlobalConfigObject globalConfigObject)
	{
		String unsupportedChars = globalConfigObject.getUnsupportedCharacters(entityType);
		// Null, like an empty string, means no characters are restricted.
		if (unsupportedChars != null)
		{
			for (int i = 0; i < unsupportedChars.length(); i++)
			{
				// Every character of the string counts. There is no separator or backslash
				// handling here, unlike validateForBadChars.
				if (name.indexOf(unsupportedChars.charAt(i)) >= 0)
					return false;
			}
		}
		// This check runs even when no characters are configured.
		return isValidForSpecialStringAndCharacter(name);
	}

	public static boolean isValidNameForCADType(String name, String cadType, MCADGlobalConfigObject globalConfigObject)
	{
		return isValidNameForEntityType(name, getEntityTypeFromCadType(cadType, globalConfigObject), globalConfigObject);
	}

	public static boolean isValidTitleForCADType(String title, String cadType, MCADGlobalConfigObject globalConfigObject)
	{
		String entityType = getEntityTypeFromCadType(cadType, globalConfigObject);
		// "busname" becomes "title" and "familybusname" becomes "familytitle", matching the title
		// entity types.
		return isValidNameForEntityType(title, entityType.replace("busname", "title"), globalConfigObject);
	}

	/**
	 * The characters configured for names of the CAD type, or "" when none are.
	 */
	public static String getInvalidCharactersForCADType(String cadType, MCADGlobalConfigObject globalConfigObject)
	{
		String unsupportedChars = globalConfigObject.getUnsupportedCharacters(getEntityTypeFromCadType(cadType, globalConfigObject));
		return unsupportedChars == null ? "" : unsupportedChars;
	}

	/**
	 * "familybusname" for a family type, "instancebusname" for an instance type, "busname"
	 * otherwise.
	 */
	public static String getEntityTypeFromCadType(String cadType, MCADGlobalConfigObject globalConfigObject)
	{
		// Family is checked first, so a type in both classes counts as family.
		if (globalConfigObject.isTypeOfClass(cadType, "TYPE_FAMILY_LIKE"))
			return "familybusname";
		if (globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
			return "instancebusname";
		return "busname";
	}

	/**
	 * True when the name has none of the bad characters. The list is read as
	 * getNonSupportedCharacters gives it: characters separated by spaces, with a backslash
	 * escaping the character after it (' a \" b' holds a, " and b).
	 */
	public static boolean validateForBadChars(String badChars, String name)
	{
		for (int i = 0; i < badChars.length(); i++)
		{
			char badChar = badChars.charAt(i);
			// An unescaped space only separates entries. An escaped one ("\ ") is read as a bad
			// character, because the character after a backslash skips this check.
			if (Character.isWhitespace(badChar))
				continue;
			// A trailing backslash with nothing after it is itself a bad character.
			if (badChar == '\\' && i + 1 < badChars.length())
				badChar = badChars.charAt(++i);
			if (name.indexOf(badChar) >= 0)
				return false;
		}
		return true;
	}

	/**
	 * False for an empty or blank name, for "." and "..", and for a name holding a control
	 * character (tab, line break, ...).
	 */
	public static boolean isValidForSpecialStringAndCharacter(String name)
	{
		// trim drops every character up to U+0020, so a name of only spaces or control characters
		// counts as blank.
		if (name.trim().length() == 0)
			return false;
		for (int i = 0; i < SPECIAL_STRINGS.length; i++)
		{
			if (name.equals(SPECIAL_STRINGS[i]))
				return false;
		}
		for (int i = 0; i < name.length(); i++)
		{
			// isISOControl covers U+0000 to U+001F and U+007F to U+009F.
			if (Character.isISOControl(name.charAt(i)))
				return false;
		}
		return true;
	}
}
