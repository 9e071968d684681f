package com.obnoro.llb.manager;

/**
 * The request-handler slot of the colleague screen. The screen keeps a field of this type but
 * calls nothing on it.
 */
public class RequestHandler {
}
