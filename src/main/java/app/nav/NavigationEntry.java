/*
 * Bundles a screen, its item list, options and a title for navigation; the fields are final, and
 * the list passed in is stored as the same reference.
 */
package app.nav;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NavigationEntry
{
	public static final int NONE = 0;
	public final Screen screen;
	public final List items;
	public final Options options;
	public final String title;

	static
	{
		final List<Object> items = new ArrayList<>();
		Collections.unmodifiableList(items);
	}

	public NavigationEntry(Screen screen, List items, Options options, String title)
	{

		this.screen = screen;
		this.items = items;
		this.options = options;
		this.title = title;

	}

}
