// Stand-in for the app's API server (part of it): a minimal JSON reader and writer, written for this project.
package apiserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads JSON into Map/List/String/Long/Double/Boolean/null and writes those back. */
final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static Object parse(String text) {
		Json j = new Json(text);
		Object v = j.value();
		j.ws();
		if (j.i != text.length()) throw new IllegalArgumentException("JSON: trailing text at " + j.i);
		return v;
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
	}

	private Object value() {
		ws();
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			i++;
			ws();
			if (s.charAt(i) == '}') { i++; return m; }
			do {
				ws();
				String k = string();
				ws();
				expect(':');
				m.put(k, value());
				ws();
			} while (s.charAt(i++) == ',');
			if (s.charAt(i - 1) != '}') throw new IllegalArgumentException("JSON: '}' expected at " + i);
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			i++;
			ws();
			if (s.charAt(i) == ']') { i++; return l; }
			do {
				l.add(value());
				ws();
			} while (s.charAt(i++) == ',');
			if (s.charAt(i - 1) != ']') throw new IllegalArgumentException("JSON: ']' expected at " + i);
			return l;
		}
		if (c == '"') return string();
		if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
		if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
		if (s.startsWith("null", i)) { i += 4; return null; }
		int st = i;
		while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
		String n = s.substring(st, i);
		if (n.isEmpty()) throw new IllegalArgumentException("JSON: value expected at " + st);
		return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
	}

	private void expect(char c) {
		if (s.charAt(i++) != c) throw new IllegalArgumentException("JSON: '" + c + "' expected at " + (i - 1));
	}

	private String string() {
		expect('"');
		StringBuilder b = new StringBuilder();
		char c;
		while ((c = s.charAt(i++)) != '"') {
			if (c == '\\') {
				c = s.charAt(i++);
				switch (c) {
				case 'n': b.append('\n'); break;
				case 't': b.append('\t'); break;
				case 'r': b.append('\r'); break;
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
				default: b.append(c);
				}
			} else b.append(c);
		}
		return b.toString();
	}

	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(v, b);
		return b.toString();
	}

	private static void write(Object v, StringBuilder b) {
		if (v == null) b.append("null");
		else if (v instanceof Number || v instanceof Boolean) b.append(v);
		else if (v instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first) b.append(',');
				first = false;
				write(String.valueOf(e.getKey()), b);
				b.append(':');
				write(e.getValue(), b);
			}
			b.append('}');
		} else if (v instanceof Iterable) {
			b.append('[');
			boolean first = true;
			for (Object o : (Iterable<?>) v) {
				if (!first) b.append(',');
				first = false;
				write(o, b);
			}
			b.append(']');
		} else {
			String s = v.toString();
			b.append('"');
			for (int k = 0; k < s.length(); k++) {
				char c = s.charAt(k);
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c == '\n') b.append("\\n");
				else if (c == '\r') b.append("\\r");
				else if (c == '\t') b.append("\\t");
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		}
	}
}
