/*
 * Builds an exception's message from an optional base message followed by a numbered block listing
 * each stored key and value pair in insertion order, closed by a dashed line.
 */
package exception;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tuple.Pair;

public class ExceptionContext implements MessageFormatter, Serializable {

    /**
     * The list storing the different contexts for this exception
     */
    private final List<Pair<String, Object>> contextEntries = new ArrayList<>();

    /**
     * {@inheritDoc}
     */
    @Override
    public String formatMessage(final String baseMessage) {
        final StringBuilder buffer = new StringBuilder(256);

        if (baseMessage != null) {
            buffer.append(baseMessage);
        }

        // With no entries only the base message is returned, or an empty string if it is null.
        if (!contextEntries.isEmpty()) {
            if (buffer.length() > 0) {
                buffer.append('\n');
            }
            buffer.append("Exception Context:\n");

            int i = 0;
            for (Pair<String, Object> entry : contextEntries) {
                buffer.append("\t[");
                // Numbering starts at 1 because of the pre-increment; an entry with key id and
                // value 7 prints as a tab then [1:id=7].
                buffer.append(++i);
                buffer.append(':');
                buffer.append(entry.getKey());
                buffer.append("=");
                final Object value = entry.getValue();
                if (value == null) {
                    buffer.append("null");
                } else {
                    String valueStr;
                    // A throwing toString is caught and its formatted exception text is printed
                    // instead, so one bad value cannot stop the message being built.
                    try {
                        valueStr = value.toString();
                    } catch (final Exception e) {
                        valueStr = "Exception thrown on toString(): " + ThrowableFormatter.format(e);
                    }
                    buffer.append(valueStr);
                }
                buffer.append("]\n");
            }
            buffer.append("---------------------------------");
        }

        return buffer.toString();
    }
}
