/*
 * Collects key-value pairs in insertion order for chained setup. A repeated key replaces its value
 * but keeps its first position.
 */
package eu.galnolix.pcutils;

import java.util.LinkedHashMap;
import java.util.Map;

public class TMapBuilder<T,X> {

    private Map<T, X> map = new LinkedHashMap<>();

    public TMapBuilder<T,X> setParam(T key, X value){
        map.put(key, value);
        return this;
    }

    public Map<T,X> build(){
        return map;
    }
}
