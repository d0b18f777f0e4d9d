package com.dalreno.juzi.data.model.event;

/**
 * Posted after the user's own sentences change; their list reloads.
 */
public class UpdateMyContentListEvent {
}
