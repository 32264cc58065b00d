/*
 * Collects elements into a private ArrayList through chainable calls. build hands back that same
 * list, so later calls on the builder still change it.
 */
package eu.galnolix.pcutils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class TListBuilder<T> {

    private List<T> result;

    public TListBuilder(Collection<T> values) {
        result = new ArrayList<T>(values);
    }

    /**
     * Copies the first collection and appends the rest in order. At least one collection is
     * needed, because values[0] is read unconditionally.
     */
    @SafeVarargs
    public TListBuilder(Collection<T>... values) {
        this(values[0]);
        if(values.length > 1){
            for(int i=1;i<values.length;i++){
                result.addAll(values[i]);
            }
        }
    }

    @SafeVarargs
    public TListBuilder(T... values) {
    	result = new ArrayList<T>(Arrays.asList(values));
    }

    public TListBuilder<T> addAll(Collection<T> values) {
        result.addAll(values);
        return this;
    }

    public TListBuilder<T> add(T value) {
    	 result.add(value);
         return this;
    }
    
    public TListBuilder<T> remove(T value) {
   	 result.remove(value);
        return this;
    }
    
    /**
     * With T as Integer, an int argument picks this index-based overload rather than remove(T).
     */
    public TListBuilder<T> remove(int index) {
      	 result.remove(index);
           return this;
    }

    public List<T> build() {
        return this.result;
    }
}
