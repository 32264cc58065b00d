/*
 * Runs processData and turns any Exception into a printed stack trace and a null result.
 */
package eu.galnolix.pcutils;

public abstract class TAbstractExceptionWrapper<T> {
    
    public abstract T processData() throws Exception;
    
    public T run(){
        try {
            return processData();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
