// Stands in for the modified OkHttp client that com.alvalin.http is written against: header names and values in order.
package okhttp3;

public final class Headers {

    /** name0, value0, name1, value1, ... */
    public final String[] namesAndValues;

    private Headers(String[] namesAndValues) {
        this.namesAndValues = namesAndValues;
    }

    public static Headers of(String... namesAndValues) {
        // Nothing is checked here; OkHttp throws on an odd count or a null entry and trims each
        // one.
        return new Headers(namesAndValues.clone());
    }

    public int size() {
        return namesAndValues.length / 2;
    }

    public String name(int index) {
        return namesAndValues[index * 2];
    }

    public String value(int index) {
        return namesAndValues[index * 2 + 1];
    }
}
