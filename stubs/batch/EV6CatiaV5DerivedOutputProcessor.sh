#!/usr/bin/env bash
# Plain stand-in for the CAD system's derived output script: the CAD system can't be had, so the
# "derived output" of a file is a text file describing it (size and MD5), not a real conversion.
# Started by DSCBatchDerivedOutputCATIAV5Instance in the job directory:
#   EV6CatiaV5DerivedOutputProcessor.sh BackgroundDerivedOutput <job file>
# The job names its CAD files in filenamewithpath="..." attributes, relative to the job directory.
# When all of them exist, each gets <file>.derivedoutput, <job>_response.xml lists them and stdout
# gets "BatchResponse|<job>_response.xml"; otherwise stderr gets "BatchResponse|<type>|<description>".

command=$1
job=$2
source "$(dirname "$0")/job.sh" BackgroundDerivedOutput
{
	echo "<derivedoutputlist>"
	for file in "${files[@]}"; do
		echo "derived output of $file: $(wc -c < "$file") bytes, md5 $(md5sum < "$file" | cut -d' ' -f1)" > "$file.derivedoutput"
		echo "<derivedoutput source=\"$file\" file=\"$file.derivedoutput\"/>"
	done
	echo "</derivedoutputlist>"
} > "$response"
echo "BatchResponse|$response"
