package com.dalreno.juzi.data.model.event;

/**
 * Posted after the user's own sentence is edited; its detail screen reloads it.
 */
public class UpdateMyContentDetailEvent {
}
