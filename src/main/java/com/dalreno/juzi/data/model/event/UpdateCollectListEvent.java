package com.dalreno.juzi.data.model.event;

/**
 * Posted after a content is collected or uncollected; the favourites list reloads.
 */
public class UpdateCollectListEvent {
}
