/*
 * Splits a string into non-empty tokens on one delimiter character by turning each delimiter into
 * a newline and reading the bytes back one at a time. Adjacent delimiters give no empty tokens, a
 * newline already in the payload also splits, and '\r' is skipped. charCount ends as the number of
 * characters placed in tokens.
 */
import java.io.ByteArrayInputStream;

public class StringSplitter {
    public int charCount = 0;

    public String[] split(String payload, char delimiter) {
        return split(payload, delimiter, 0);
    }

    /**
     * "a,,b," with ',' gives ["a", "b"] and charCount 2; "a,b,c" with limit 2 gives ["a", "b"].
     */
    public String[] split(String payload, char delimiter, int limit) {
        String[] tokens;
        // With no limit, there is room for one token per character. With a limit, reading stops at
        // that many tokens and the rest is discarded.
        if (limit > 0) {
            tokens = new String[limit];
        } else {
            tokens = new String[payload.length()];
        }
        ByteArrayInputStream stream = new ByteArrayInputStream(payload.replace(delimiter, '\n').getBytes());
        String current = "";
        int index = 0;
        charCount = 0;
        int character;
        while (stream.available() > 0) {
            character = stream.read();
            // Carriage returns are skipped entirely
            if ((char) character != '\r') {
                switch ((char) character) {
                    default:
                        current += (char) character;
                        charCount++;
                        break;
                    case '\n':
                        if (!current.equals("")) {
                            tokens[index] = current;
                            current = "";
                            index++;
                            break;
                        }
                        break;
                }
                // Stores the last token when the stream runs out without a trailing delimiter.
                if (stream.available() == 0 && !current.equals("")) {
                    tokens[index] = current;
                    current = "";
                    index++;
                }
            }
            if (limit > 0 && index == limit) {
                break;
            }
        }
        // Copies only the filled slots, so the result has exactly as many entries as there are
        // tokens.
        String[] finalBuffer = new String[index];
        for (int i = 0; i < index; i++) {
            finalBuffer[i] = tokens[i];
        }
        return finalBuffer;
    }
}
