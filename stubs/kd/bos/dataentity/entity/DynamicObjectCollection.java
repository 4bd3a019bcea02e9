package kd.bos.dataentity.entity;

import java.util.ArrayList;

/**
 * Stand-in of the platform's entry collection: a list of data objects.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {

	private static final long serialVersionUID = 1L;
}
