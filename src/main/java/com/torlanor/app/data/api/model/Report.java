/*
 * Report against a target identified by its id and type.
 */
package com.torlanor.app.data.api.model;

public class Report extends BaseModel
{
    public String reportableId;
    public String reportableType;
}
