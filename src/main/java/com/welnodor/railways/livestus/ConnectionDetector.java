package com.welnodor.railways.livestus;

/**
 * Declared as a field type by RailwayListOption only; HttpHandler.isOnline does the network check.
 */
public class ConnectionDetector {
}
