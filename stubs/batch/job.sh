# Sourced by the batch script stand-ins with the command they take: checks the command, the job file
# ($job) and the CAD files the job names in filenamewithpath="..." attributes ($files), and sets
# $response to the job's response file.

fail() { echo "BatchResponse|$1|$2" >&2; exit 1; }

[ "$command" = "$1" ] || fail IntegrationFatalError "Unknown command: $command"
[ -f "$job" ] || fail IntegrationException "Job file not found: $job"

mapfile -t files < <(grep -o 'filenamewithpath="[^"]*"' "$job" | sed 's/^filenamewithpath="//; s/"$//')
[ ${#files[@]} -gt 0 ] || fail IntegrationException "Job names no files: $job"
for file in "${files[@]}"; do
	[ -f "$file" ] || fail IntegrationException "File not found: $file"
done

response="${job%.*}_response.xml"
