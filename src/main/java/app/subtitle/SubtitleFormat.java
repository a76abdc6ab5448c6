package app.subtitle;

import android.text.TextUtils;

import app.media.util.Conditions;
import app.text.CaseUtil;

/** Column positions parsed from a subtitle "Format:" line. */
final class SubtitleFormat {
	public final int startIndex;
	public final int endIndex;
	public final int styleIndex;
	public final int textIndex;
	public final int fieldCount;

	private SubtitleFormat(
			int startIndex, int endIndex, int styleIndex, int textIndex, int fieldCount) {
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.styleIndex = styleIndex;
		this.textIndex = textIndex;
		this.fieldCount = fieldCount;
	}

	/**
	 * Parses SubtitleFormat from format line.
	 *
	 * @param formatLine Matching format line string.
	 * @return Parsed SubtitleFormat or null if the start, end or text column is missing.
	 */
	public static SubtitleFormat parseFormat(String formatLine) {
		// Throws if the line lacks the prefix; substring(7) removes exactly "Format:".
		Conditions.checkArgument(formatLine.startsWith("Format:"));
		String[] fieldNames =
				TextUtils.split(formatLine.substring(7), ",");
		int startIndex = -1;
		int endIndex = -1;
		int styleIndex = -1;
		int textIndex = -1;
		for (int i = 0; i < fieldNames.length; i++) {
			// Names match case-insensitively after trimming, and a repeated name keeps its last
			// position.
			switch (CaseUtil.toLowerCase(fieldNames[i].trim())) {
				case "start":
					startIndex = i;
					break;
				case "end":
					endIndex = i;
					break;
				case "style":
					styleIndex = i;
					break;
				case "text":
					textIndex = i;
					break;
				default:
					break;
			}
		}
		// Style is optional and stays -1 when absent. fieldCount counts every column, including
		// unrecognised ones.
		return (startIndex != -1 && endIndex != -1 && textIndex != -1)
				? new SubtitleFormat(startIndex, endIndex, styleIndex, textIndex, fieldNames.length)
				: null;
	}
}
