/*
 * Base for server records, which are known by a string id. An id means the record is persisted.
 * Two records are equal when they have the same id and exactly the same class, and the hash is
 * built to match. deepClone copies a record by Java serialization and reads it back as the
 * subclass type T.
 */
package com.torlanor.app.data.api.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A server record, known by its id. Two models of one class with the same id are equal.
 */
public class BaseModel<T> implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isPersisted() {
        // A model without an id has not yet come back from the server.
        return id != null;
    }

    /**
     * A copy that shares no objects with this one.
     */
    @SuppressWarnings("unchecked")
    public T deepClone() {
        try {
            // The model is written to bytes and read back, so every field it reaches must be
            // Serializable. Otherwise the NotSerializableException, which is an IOException, comes
            // out wrapped in an IllegalStateException.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            out.close();
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // A model with a null id equals only itself. A subclass never equals its parent class,
        // even when the ids match.
        return id != null && other != null && other.getClass() == getClass() && id.equals(((BaseModel) other).id);
    }

    @Override
    public int hashCode() {
        // This matches equals: models without an id hash by identity, and models with one hash by
        // the id.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
