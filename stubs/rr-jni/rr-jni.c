/*
 * Stand-in for the native analyzer rr-jni, which reads the race web sites. No site can be reached
 * here: each site's page is stood in for by a file of events, <site host>.json, in the folder that
 * the environment variable RR_PAGES names, written in the JSON form that
 * ResultListActivity.getEvents reads.
 *
 * stringFromJNI takes a JSON array: the query, then the events already found. It answers a JSON
 * array, in ISO-8859-1 bytes, of the events already found plus the page's events whose from-date
 * lies in the query's from..to, whose region and province ids match the query's where it gives
 * one above 0, whose name contains the query's _SEARCH_STRING ignoring case, and whose km length
 * lies in the query's range where the event gives one. An unknown site adds nothing.
 */
#include <jni.h>
#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	char *data;
	size_t len;
	size_t cap;
} buffer;

static void append(buffer *b, const char *text, size_t n) {
	if (b->len + n + 1 > b->cap) {
		b->cap = (b->len + n + 1) * 2;
		b->data = realloc(b->data, b->cap);
	}
	memcpy(b->data + b->len, text, n);
	b->len += n;
	b->data[b->len] = '\0';
}

static const char *skip_space(const char *p) {
	while (*p && isspace((unsigned char) *p))
		p++;
	return p;
}

/* The end of the JSON value at p, or NULL when it is cut short. */
static const char *skip_value(const char *p) {
	p = skip_space(p);
	if (*p == '"') {
		for (p++; *p && *p != '"'; p++)
			if (*p == '\\' && p[1])
				p++;
		return *p ? p + 1 : NULL;
	}
	if (*p == '{' || *p == '[') {
		int depth = 0;
		do {
			if (*p == '"') {
				p = skip_value(p);
				if (!p)
					return NULL;
				continue;
			}
			if (!*p)
				return NULL;
			if (*p == '{' || *p == '[')
				depth++;
			else if (*p == '}' || *p == ']')
				depth--;
			p++;
		} while (depth > 0);
		return p;
	}
	while (*p && !strchr(",:}] \t\r\n", *p))
		p++;
	return p;
}

/* The value of the object member named key, or NULL. */
static const char *member(const char *p, const char *key) {
	if (!p || *(p = skip_space(p)) != '{')
		return NULL;
	for (p = skip_space(p + 1); *p == '"'; p = skip_space(p + 1)) {
		const char *end = skip_value(p);
		if (!end)
			return NULL;
		int match = (size_t) (end - p - 2) == strlen(key) && !strncmp(p + 1, key, strlen(key));
		p = skip_space(end);
		if (*p != ':')
			return NULL;
		if (match)
			return skip_space(p + 1);
		p = skip_value(p + 1);
		if (!p || *(p = skip_space(p)) != ',')
			return NULL;
	}
	return NULL;
}

/* The array element at index, or NULL. */
static const char *element(const char *p, int index) {
	if (!p || *(p = skip_space(p)) != '[')
		return NULL;
	p = skip_space(p + 1);
	if (*p == ']')
		return NULL;
	for (int i = 0; i < index; i++) {
		p = skip_value(p);
		if (!p || *(p = skip_space(p)) != ',')
			return NULL;
		p = skip_space(p + 1);
	}
	return p;
}

/* The text of a string or number value into out; "" when there is none. */
static void text(const char *p, char *out, size_t size) {
	const char *end = p ? skip_value(p) : NULL;
	size_t n = 0;
	if (end) {
		if (*p == '"') {
			p++;
			end--;
		}
		while (p < end && n + 1 < size) {
			if (*p == '\\' && p + 1 < end)
				p++;
			out[n++] = *p++;
		}
	}
	out[n] = '\0';
}

/* A ddMMyyyy date as yyyyMMdd, so that dates compare as numbers; -1 when it is no date. */
static long date_value(const char *p) {
	char s[32];
	int day, month, year;
	text(p, s, sizeof s);
	if (strlen(s) != 8 || sscanf(s, "%2d%2d%4d", &day, &month, &year) != 3)
		return -1;
	return year * 10000L + month * 100 + day;
}

static int contains_ignoring_case(const char *haystack, const char *needle) {
	size_t n = strlen(needle);
	for (; *haystack; haystack++) {
		size_t i = 0;
		while (i < n && tolower((unsigned char) haystack[i]) == tolower((unsigned char) needle[i]))
			i++;
		if (i == n)
			return 1;
	}
	return n == 0;
}

typedef struct {
	long from, to;
	int region, province;
	char search[256];
	char km_min[32], km_max[32];
} query;

static int matches(const query *q, const char *event) {
	char s[256];
	long from = date_value(element(member(member(event, "when"), "from"), 0));
	if (from < q->from || from > q->to)
		return 0;
	text(element(member(member(event, "where"), "region"), 1), s, sizeof s);
	if (q->region > 0 && atoi(s) != q->region)
		return 0;
	text(element(member(member(event, "where"), "province"), 1), s, sizeof s);
	if (q->province > 0 && atoi(s) != q->province)
		return 0;
	text(member(event, "event name"), s, sizeof s);
	if (!contains_ignoring_case(s, q->search))
		return 0;
	text(element(element(member(member(event, "others"), "_LENGTH_KM"), 0), 0), s, sizeof s);
	if (*s && *q->km_min && (atof(s) < atof(q->km_min) || atof(s) > atof(q->km_max)))
		return 0;
	return 1;
}

/* Adds the site page's matching events to out, each after a comma when out holds some. */
static void read_page(const char *site, const query *q, buffer *out) {
	const char *folder = getenv("RR_PAGES");
	char path[1024];
	if (!folder || !*site || strchr(site, '/'))
		return;
	snprintf(path, sizeof path, "%s/%s.json", folder, site);
	FILE *file = fopen(path, "rb");
	if (!file)
		return;
	buffer page = {0};
	char chunk[4096];
	size_t n;
	while ((n = fread(chunk, 1, sizeof chunk, file)) > 0)
		append(&page, chunk, n);
	fclose(file);
	const char *event;
	for (int i = 0; page.data && (event = element(page.data, i)) != NULL; i++) {
		const char *end = skip_value(event);
		if (!end)
			break;
		if (matches(q, event)) {
			if (out->len > 1)
				append(out, ",", 1);
			append(out, event, end - event);
		}
	}
	free(page.data);
}

JNIEXPORT jboolean JNICALL Java_com_zenlalia_runradar_JniManager_initializeJNI(JNIEnv *env, jobject self, jobject assetManager) {
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_zenlalia_runradar_JniManager_closeJNI(JNIEnv *env, jobject self) {
}

JNIEXPORT jbyteArray JNICALL Java_com_zenlalia_runradar_JniManager_stringFromJNI(JNIEnv *env, jobject self, jint length, jstring inputText) {
	/* Each char goes over as one ISO-8859-1 byte. */
	jsize size = (*env)->GetStringLength(env, inputText);
	const jchar *chars = (*env)->GetStringChars(env, inputText, NULL);
	char *input = malloc(size + 1);
	for (jsize i = 0; i < size; i++)
		input[i] = chars[i] < 256 ? (char) chars[i] : '?';
	input[size] = '\0';
	(*env)->ReleaseStringChars(env, inputText, chars);

	const char *request = element(input, 0);
	const char *found = request ? skip_value(request) : NULL;
	if (!found || *request != '{') {
		free(input);
		return NULL;
	}
	query q;
	char s[256];
	q.from = date_value(element(member(member(request, "when"), "from"), 0));
	q.to = date_value(element(member(member(request, "when"), "to"), 0));
	text(element(member(member(request, "where"), "region"), 1), s, sizeof s);
	q.region = atoi(s);
	text(element(member(member(request, "where"), "province"), 1), s, sizeof s);
	q.province = atoi(s);
	text(element(member(member(request, "others"), "_SEARCH_STRING"), 0), q.search, sizeof q.search);
	const char *range = element(member(member(request, "others"), "_LENGTH_KM"), 0);
	text(element(range, 0), q.km_min, sizeof q.km_min);
	text(element(range, 1), q.km_max, sizeof q.km_max);

	buffer out = {0};
	append(&out, "[", 1);
	for (const char *p = found;; ) {
		p = skip_space(p);
		if (*p != ',')
			break;
		p = skip_space(p + 1);
		const char *end = *p == '{' ? skip_value(p) : NULL;
		if (!end)
			break;
		if (out.len > 1)
			append(&out, ",", 1);
		append(&out, p, end - p);
		p = end;
	}
	text(member(element(member(request, "references"), 0), "__REFERENCE_SOURCE_WEB_SITE"), s, sizeof s);
	read_page(s, &q, &out);
	append(&out, "]", 1);
	free(input);

	jbyteArray result = (*env)->NewByteArray(env, out.len);
	(*env)->SetByteArrayRegion(env, result, 0, out.len, (const jbyte *) out.data);
	free(out.data);
	return result;
}
