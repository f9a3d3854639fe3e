package app.json;

/**
 * Parser stack states. OBJECT_KEY means a name was read and its value is still pending; NONE sits
 * at the bottom.
 */
enum JsonState {
	NONE,
	OBJECT,
	ARRAY,
	OBJECT_KEY;
}
