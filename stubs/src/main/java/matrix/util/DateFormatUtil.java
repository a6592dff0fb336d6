// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {
	private static final String[] FORMS = { "M/d/yyyy h:mm:ss a", "M/d/yyyy", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd", "dd.MM.yyyy", "MMM d, yyyy" };

	/** Parses a date written in any of the usual forms, then in the default locale's forms. */
	public static Date parseGeneric(String text) throws ParseException {
		String s = text.trim();
		for (String form : FORMS) {
			SimpleDateFormat f = new SimpleDateFormat(form, Locale.US);
			f.setLenient(false);
			try { return f.parse(s); } catch (ParseException e) { }
		}
		for (int style = DateFormat.SHORT; style <= DateFormat.FULL; style++) {
			try { return DateFormat.getDateTimeInstance(style, style).parse(s); } catch (ParseException e) { }
			try { return DateFormat.getDateInstance(style).parse(s); } catch (ParseException e) { }
		}
		throw new ParseException("Unparseable date: \"" + text + "\"", 0);
	}
}
