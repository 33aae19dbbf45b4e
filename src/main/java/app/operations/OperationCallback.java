package app.operations;

/**
 * Told the outcome of one file operation (copy, move, delete). T is the result type, always Void
 * here.
 */
public interface OperationCallback<T> {
    void onSuccess();

    void onFailure(Exception e);
}
