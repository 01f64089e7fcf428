/*
 * Response envelope whose data field holds a list of Data elements.
 */
package net.lanvevan.middlelib.model;

import java.util.List;

public class ApiListResponse<Data> extends ApiResponse<List<Data>> {
}
