/*
 * Opt-out request carrying only a free-text reason.
 */
package com.torlanor.app.data.api.model;

public class OptOut extends BaseModel<OptOut>
{
    public String reason;
}
