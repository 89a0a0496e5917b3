package info.selmevia.android.appsetting;


/**
 * Character-based pretty printer; it does not validate the JSON it is given.
 */
public class JsonFormatter {
	// <editor-fold defaultstate="collapsed" desc="Global Fields">

	private static final String INDENT = "  ";

	// </editor-fold>


	// <editor-fold defaultstate="collapsed" desc="Helpers">

	private static void appendIndent(StringBuilder builder, int level) {
		for (int i = 0; i < level; i++) {
			builder.append(INDENT);
		}
	}

	// </editor-fold>


	// <editor-fold defaultstate="collapsed" desc="Others">

	/**
	 * Pretty-print a JSON string; whitespace outside of quotes is dropped
	 */
	public static String format(String json) {
		// Null and empty input both give an empty string.
		if (json == null || json.isEmpty()) {
			return "";
		}

		StringBuilder builder = new StringBuilder();
		boolean inQuotes = false;
		boolean escaped = false;
		int level = 0;

		for (char c : json.toCharArray()) {
			switch (c) {
				// A backslash-escaped quote inside a string leaves inQuotes as it is.
				case '"':
					builder.append(c);
					if (!escaped) inQuotes = !inQuotes;
					break;

				case ',':
					builder.append(c);
					if (!inQuotes) {
						builder.append("\n");
						appendIndent(builder, level);
					}
					break;

				case ':':
					builder.append(c);
					if (!inQuotes) {
						builder.append(" ");
					}
					break;

				case '[':
				case '{':
					builder.append(c);
					if (!inQuotes) {
						builder.append("\n");
						level++;
						appendIndent(builder, level);
					}
					break;

				// The newline and indent come before the closing bracket, so it lines up with its
				// parent.
				case ']':
				case '}':
					if (!inQuotes) {
						builder.append("\n");
						// Decrement before indenting; unbalanced closing brackets can take the
						// level below zero, and appendIndent then writes nothing.
						level--;
						appendIndent(builder, level);
					}
					builder.append(c);
					break;

				default:
					if (!inQuotes && Character.isWhitespace(c)) {
						break;
					}
					builder.append(c);
					break;
			}
			escaped = inQuotes && c == '\\' && !escaped;
		}

		return builder.toString();
	}

	// </editor-fold>
}
