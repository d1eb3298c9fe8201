package com.elnovik.ptm.bean.userlistresource;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of deleting a room. No member is read by the app, so the server's fields are accepted
 * and dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeleteRoomResult {
}
