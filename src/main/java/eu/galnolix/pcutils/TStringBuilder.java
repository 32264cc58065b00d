/*
 * Wraps a StringBuilder so that several objects can be appended in one chained call.
 */
package eu.galnolix.pcutils;

public class TStringBuilder {
    private StringBuilder builder = new StringBuilder();
    
    public TStringBuilder(Object... object) {
        this();
        
        append(object);
    }
    
    public TStringBuilder() {
    }

    /**
     * Each object goes through StringBuilder.append(Object), so null appends "null". Returns this
     * for chaining.
     */
    public TStringBuilder append(Object... objects){
        for(Object object : objects){
            this.builder.append(object);
        }
        
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    public StringBuilder getBuilder() {
        return builder;
    }

    /**
     * These overloads return the inner StringBuilder, not this wrapper, so a chain continues on
     * the StringBuilder.
     */
    public StringBuilder append(CharSequence csq) {
        return builder.append(csq);
    }

    public StringBuilder append(CharSequence csq, int start, int end) {
        return builder.append(csq, start, end);
    }

    public StringBuilder append(char c) {
        return builder.append(c);
    }
    
}
